/*
 * Opens the enquiry form without logging in and checks that Submit asks first for the name and
 * then for the mobile number. It then submits with a product chosen through the linked category
 * and product spinners. The first posted add_enquiry entry shows which name, category id and
 * product id were sent.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.pritemex.making.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The enquiry form, logged out. */
public class EnquiryTest extends AppTest {

    @Test
    public void enquiryRefusesAnEmptyFormThenIsStoredWithTheChosenProduct() throws Exception {
        Act_Home home = launch();
        tap(view(home, R.id.trEnquiry));
        assertEquals("ENQUIRY", text(home, R.id.tv_logo));
        tap(view(home, R.id.btnSubmit));
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        type(home, R.id.et_name, "Sunil Pawar");
        tap(view(home, R.id.btnSubmit));
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());

        type(home, R.id.et_mobile, "9890000001");
        type(home, R.id.et_city, "Baramati");
        type(home, R.id.et_message, "Need dosage advice");
        Spinner categories = view(home, R.id.spinnerCategory);
        Spinner products = view(home, R.id.spinnerProduct);
        // Both spinners must finish loading before any selection, because changing the category
        // reloads the product list.
        waitFor(() -> categories.getCount() == 2 && products.getCount() == 2);
        categories.setSelection(1);
        // Category 1 narrows the products to the single entry Soil Care.
        waitFor(() -> products.getCount() == 1);
        assertEquals("Soil Care", products.getSelectedItem().toString());
        // Back on category 0 the product list has two entries again, and product 1 there is posted
        // as id 12 with category id 1.
        categories.setSelection(0);
        waitFor(() -> products.getCount() == 2);
        products.setSelection(1);
        tap(view(home, R.id.btnSubmit));
        waitFor(home::isFinishing);
        assertEquals("Enquiry Sent Successfully.!", ShadowToast.getTextOfLatestToast());
        Map<String, String> enquiry = server.posted("add_enquiry").get(0);
        assertEquals("Sunil Pawar", enquiry.get("name"));
        assertEquals("1", enquiry.get("category_id"));
        assertEquals("12", enquiry.get("product_id"));
    }
}
