/*
 * Checks the start screen while logged out: the home page in the web view, the app version check
 * and its update dialog, the share chooser, and the exit prompt on back. The first test launches
 * twice. It expects getAppVersion on every launch but getOrganizationDetails only once, so the
 * second launch shows the page without asking for it again.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.pritemex.making.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and home page, sharing the app, and back at the root. */
public class HomeTest extends AppTest {

    @Test
    public void homePageComesFromTheServerOnceAndIsCached() throws Exception {
        Act_Home home = launch();
        WebView webView = view(home, R.id.webviewHome);
        waitFor(() -> page(webView) != null);
        assertTrue(page(webView).contains("Welcome to Pritemex Agro"));
        assertEquals("LOGIN", text(home, R.id.tv_login));
        // With versionCode left as it is, no alert dialog may appear.
        waitFor(() -> server.count("getAppVersion") == 1);
        assertNull("no newer version, no update dialog", ShadowAlertDialog.getLatestAlertDialog());

        // Raising versionCode to "2" makes the next launch show the update dialog.
        server.data.addProperty("versionCode", "2");
        Act_Home again = launch();
        waitFor(() -> server.count("getAppVersion") == 2);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("A new version of the app is available. Please update it.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.count("getOrganizationDetails"));
        assertTrue(page(view(again, R.id.webviewHome)).contains("Welcome to Pritemex Agro"));
    }

    @Test
    public void shareOpensAChooserWithTheShareText() throws Exception {
        Act_Home home = launch();
        tap(view(home, R.id.imgShare));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its text carries the app's
        // store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.pritemex"));
    }

    @Test
    public void backAtTheRootAsksToExitAndYesFinishes() throws Exception {
        Act_Home home = launch();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit?", shadowOf(dialog).getMessage().toString());
        // Yes on the exit prompt finishes the activity.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }
}
