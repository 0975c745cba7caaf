/*
 * Drives the dealer enquiry row of the home screen for two logged-in users and checks what reaches
 * server.data. For one user the row opens the registration form. The test waits for the bank
 * spinner to fill, checks that Submit asks for the person name and then the mobile number, fills
 * the form and reads back the last stored dealer. For the other user the row opens the dealer
 * details screen. There a location fix simulated before login is pinned to the chosen dealer, and
 * an emptied dealer list ends in the no-records toast.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritemex.making.Act_Home;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Dealer registration and the dealer pin location. */
public class DealerTest extends AppTest {

    @Test
    public void registrationRefusesAnEmptyFormThenSavesTheDealer() throws Exception {
        Act_Home home = login("suresh", "suresh123");
        tap(view(home, R.id.tr_dealer_enquiry));
        assertEquals("DEALER REGISTRATION", text(home, R.id.tv_logo));
        Spinner banks = view(home, R.id.spinnerBank);
        // Waiting until the bank spinner holds two entries keeps setSelection(1) below from acting
        // on a list that is still loading.
        waitFor(() -> banks.getCount() == 2);
        tap(view(home, R.id.btnSubmit));
        assertEquals("Please Enter Person Name", ShadowToast.getTextOfLatestToast());
        type(home, R.id.et_person_name, "Prakash Deshmukh");
        tap(view(home, R.id.btnSubmit));
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());

        type(home, R.id.et_firm_name, "Deshmukh Agro");
        type(home, R.id.et_mobile, "9822000001");
        type(home, R.id.et_state, "Maharashtra");
        type(home, R.id.et_account_no, "123456");
        banks.setSelection(1);
        tap(view(home, R.id.btnSubmit));
        waitFor(home::isFinishing);
        assertEquals("Dealer Registered Successfully.!", ShadowToast.getTextOfLatestToast());
        JsonArray dealers = server.data.getAsJsonArray("dealers");
        // The new dealer is read as the last element of the array, so the check holds however many
        // dealers the data held before; user_id "2" ties the record to the account that logged in.
        JsonObject dealer = dealers.get(dealers.size() - 1).getAsJsonObject();
        assertEquals("2", dealer.get("user_id").getAsString());
        assertEquals("Dealer", dealer.get("type").getAsString());
        assertEquals("Prakash Deshmukh", dealer.get("fld_outlet_person").getAsString());
        assertEquals("Bank of Maharashtra", dealer.get("bank_name").getAsString());
    }

    @Test
    public void pinLocationStoresTheCurrentFixForTheChosenDealer() throws Exception {
        // Permission and the GPS fix at 12.9716, 77.5946 are set before login, so the screen can
        // already read a location when the pin is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PunchTest.gps(true).simulateLocation(PunchTest.fix(12.9716, 77.5946, 10));
        Act_Home home = login("ramesh", "ramesh123");
        tap(view(home, R.id.tr_dealer_enquiry));
        assertEquals("DEALER DETAILS", text(home, R.id.tv_logo));
        Spinner dealers = view(home, R.id.spinnerDealer);
        waitFor(() -> dealers.getCount() == 2);
        dealers.setSelection(1);
        // The state label changing to Karnataka shows that the chosen dealer's details have
        // loaded, so the pin goes to that dealer.
        waitFor(() -> text(home, R.id.tvState).equals("Karnataka"));
        tap(view(home, R.id.btnPinLocation));
        waitForToast("Location Updated Successfully.!");
        // The stored latitude and longitude must equal the simulated fix digit for digit.
        JsonObject dealer = server.data.getAsJsonArray("dealers").get(1).getAsJsonObject();
        assertEquals("12.9716", dealer.get("latitude").getAsString());
        assertEquals("77.5946", dealer.get("longitude").getAsString());

        // An empty dealers array and a reopened screen take the path where no dealer comes back.
        server.data.add("dealers", new JsonArray());
        tap(view(home, R.id.tr_dealer_enquiry));
        waitForToast("No Match Record Found");
    }
}
