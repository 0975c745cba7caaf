/*
 * Covers the farmer details screen, which the staff user reaches only after the day's IN punch.
 * The test grants location, accepts the punch prompt and feeds a fix. In a restarted activity it
 * searches a mobile number and gets an empty form for an unknown number. It then validates and
 * saves a farmer and searches again to see the saved values loaded back. Searches are synchronized
 * on the get_farmer_details request count and on the progress dialog closing.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.pritemex.making.Act_Home;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Farmer details after today's IN punch. */
public class FarmerTest extends AppTest {

    /**
     * Counts get_farmer_details calls before the tap, then waits for one more call and for the
     * latest dialog to be hidden, so the form is read only after that search's answer has been
     * applied.
     */
    private void search(Act_Home home, String mobile) throws InterruptedException {
        type(home, R.id.et_search_mobile, mobile);
        int searches = server.count("get_farmer_details");
        tap(view(home, R.id.btnSearch));
        waitFor(() -> server.count("get_farmer_details") == searches + 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns the spinner once it holds the given number of entries, so a later setSelection does
     * not act on a list that is still loading.
     */
    private Spinner spinner(Act_Home home, int id, int count) throws InterruptedException {
        Spinner spinner = view(home, id);
        waitFor(() -> spinner.getCount() == count);
        return spinner;
    }

    @Test
    public void afterTheInPunchAFarmerIsSavedAndFoundAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = PunchTest.gps(true);
        Act_Home home = login("ramesh", "ramesh123");
        tap(view(home, R.id.tr_farmer));
        // Tapping farmer without a punch brings the IN punch prompt; confirming it and then
        // simulating the fix completes the punch and finishes the activity.
        PunchTest.confirm("Currently you don't have done IN Punch, Do it Now?");
        locationManager.simulateLocation(PunchTest.fix(18.5310, 73.8446, 10));
        waitFor(home::isFinishing);

        Act_Home staff = restarted(home);
        tap(view(staff, R.id.tr_farmer));
        assertEquals("FARMER DETAILS", text(staff, R.id.tv_logo));
        search(staff, "9800000001");
        assertEquals("No Match Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(staff, R.id.llFarmerForm).getVisibility());
        assertEquals("9800000001", text(staff, R.id.tv_mobile));
        tap(view(staff, R.id.btnSave));
        assertEquals("Please Enter Farmer Name", ShadowToast.getTextOfLatestToast());

        type(staff, R.id.et_farmer_name, "Ganesh More");
        type(staff, R.id.et_village, "Wagholi");
        type(staff, R.id.et_acre, "2.5");
        // Crop index 1 and irrigation index 2 are posted below as ids 2 and 3; the category
        // spinner is only awaited, so products come from the default category.
        spinner(staff, R.id.spinnerCrop, 3).setSelection(1);
        spinner(staff, R.id.spinnerIrrigation, 3).setSelection(2);
        spinner(staff, R.id.spinnerCategory, 2);
        spinner(staff, R.id.spinnerProduct, 2).setSelection(1);
        // Idling half a second lets pending main-looper work from the selections run before Save
        // reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(view(staff, R.id.btnSave));
        waitForToast("Farmer Details Saved Successfully.!");
        Map<String, String> farmer = server.posted("add_farmer_details").get(0);
        assertEquals("Ganesh More", farmer.get("fld_farmer_name"));
        assertEquals("2", farmer.get("fld_crop_id"));
        assertEquals("3", farmer.get("fld_irrigation_id"));
        assertEquals("12", farmer.get("fld_product_id"));
        // The punch latitude 18.5310 is stored as "18.531".
        assertEquals("18.531", farmer.get("latitude"));

        // Searching an unknown number in between empties the form, so the values checked next come
        // from the second lookup and not from what was typed earlier.
        search(staff, "9800000002");
        assertEquals("", text(staff, R.id.et_village));
        search(staff, "9800000001");
        assertEquals("Ganesh More", text(staff, R.id.et_farmer_name));
        assertEquals("Wagholi", text(staff, R.id.et_village));
        assertEquals("2.5", text(staff, R.id.et_acre));
        assertEquals("Cotton", ((Spinner) view(staff, R.id.spinnerCrop)).getSelectedItem().toString());
        assertEquals("Rainfed", ((Spinner) view(staff, R.id.spinnerIrrigation)).getSelectedItem().toString());
        assertEquals("Root Plus", ((Spinner) view(staff, R.id.spinnerProduct)).getSelectedItem().toString());
    }
}
