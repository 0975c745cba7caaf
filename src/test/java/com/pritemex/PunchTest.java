/*
 * Drives the home screen's in/out punch under Robolectric. Shadows switch the GPS provider and the
 * location permission, a helper answers the punch's confirmation dialog, fixes are fed in through
 * the shadow location manager, and the punch's fields are read back from what `server` recorded.
 * The first test checks each way the punch stops before any fix is asked for. The second punches
 * in with a coarse fix and then a good one, and later punches out on a fresh home screen with no
 * new fix.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.pritemex.making.Act_Home;
import com.pritemex.utils.Utilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The in / out punch with a location fix. */
public class PunchTest extends AppTest {

    /**
     * Stamps the fix with both the wall clock and elapsed realtime, so it reads as current by
     * either clock. Accuracy is in metres: the punch test uses 500 as the coarse fix and 10 as the
     * good one.
     */
    static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Sets the GPS provider on the application's LocationManager shadow and returns that shadow,
     * so a test can later feed it fixes with simulateLocation.
     */
    static ShadowLocationManager gps(boolean enabled) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        return shadowOf(manager);
    }

    /** Answers the punch's confirmation with Yes; the location dialog then waits for a fix. */
    static void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message first makes the test fail on the wrong dialog instead of clicking
        // Yes on it.
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the next dialog exists before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String punchLabel(Act_Home home) {
        return text(home, R.id.tv_in_out);
    }

    @Test
    public void gpsOffOrNoPermissionStopsThePunch() throws Exception {
        Act_Home home = login("ramesh", "ramesh123");
        gps(false);
        tap(view(home, R.id.tr_in_out));
        // With GPS off, the first tap starts the system location settings for a result with
        // request code 999.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(999, settings.requestCode);
        // From here Robolectric refuses to start an activity that nothing resolves, and no
        // settings screen resolves, so the second tap ends on the GPS-disabled alert instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(view(home, R.id.tr_in_out));
        assertEquals("no settings screen to open", "Your GPS seems to be disabled, do you want to enable it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // GPS is now on, but ACCESS_FINE_LOCATION is never granted in this test, so the punch
        // stops at the permission alert.
        gps(true);
        tap(view(home, R.id.tr_in_out));
        assertEquals("Please allow location permission from setting and try again..!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void punchInWithAGoodFixThenOutAtTheTimeout() throws Exception {
        // The permission is granted before login, so the punch can go past the permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = gps(true);
        Act_Home home = login("ramesh", "ramesh123");
        assertEquals("IN PUNCH", punchLabel(home));

        tap(view(home, R.id.tr_in_out));
        confirm("Are you sure you want to In?");
        assertEquals("Getting your current location..!", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        locationManager.simulateLocation(fix(18.60, 73.90, 500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the 500 m fix, nothing has been posted yet.
        assertEquals("a coarse fix is kept but not used", 0, server.count("add_in_out_details_new"));
        // The 10 m fix lets the punch post, and the activity then finishes.
        locationManager.simulateLocation(fix(18.5310, 73.8446, 10));
        waitFor(home::isFinishing);
        assertEquals("You are punched in successfully...!", ShadowToast.getTextOfLatestToast());
        Map<String, String> in = server.posted("add_in_out_details_new").get(0);
        assertEquals("1", in.get("in_out_status"));
        // 18.5310 comes back as "18.531", the plain double text of the good fix.
        assertEquals("18.531", in.get("latitude"));
        assertEquals("18.531", in.get("gpsLatitude"));
        // The history holds both fixes in order, the coarse one first as latitude, longitude and
        // accuracy. Split on ';' it gives two entries, one per simulated fix.
        assertTrue(in.get("locationHistoryString").startsWith("18.6,73.9,500.0,"));
        assertEquals(2, in.get("locationHistoryString").split(";").length);
        assertTrue(Double.parseDouble(in.get("differenceByAndroid")) > 1000);
        assertEquals("no geocoder here, no address", "", in.get("geoAddress"));
        assertEquals("", new Utilities(home).getLocationRouteHistory());

        Act_Home punchedIn = restarted(home);
        assertEquals("OUT PUNCH", punchLabel(punchedIn));
        tap(view(punchedIn, R.id.tr_in_out));
        confirm("Are you sure you want to Out?");
        // No new fix is simulated here. After 30 seconds of idling the out punch goes ahead
        // anyway, and it carries the 10 m fix from the punch in, as the latitude check below
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(punchedIn::isFinishing);
        assertEquals("You are punched out successfully...!", ShadowToast.getTextOfLatestToast());
        Map<String, String> out = server.posted("add_in_out_details_new").get(1);
        assertEquals("2", out.get("in_out_status"));
        assertEquals("the latest known fix", "18.531", out.get("latitude"));
        assertEquals("IN PUNCH", punchLabel(restarted(punchedIn)));
    }
}
