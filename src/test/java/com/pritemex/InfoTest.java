/*
 * Checks the notifications list logged out and logged in, its empty state, and the contact us and
 * about us pages. Logged out, the list shows one notification; logged in, it shows two. An empty
 * notifications array brings the empty toast and label. The second test runs at xxhdpi and reaches
 * about us through the home page's continue_reading link.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pritemex.making.Act_Home;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Notifications, contact us and about us. */
public class InfoTest extends AppTest {

    /**
     * Reads the text of a view with the given id inside the row at the given position.
     */
    private String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsLoggedOutThenLoggedInThenNone() throws Exception {
        Act_Home home = launch();
        tap(view(home, R.id.tr_notifications));
        RecyclerView list = view(home, R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("1", rowText(list, 0, R.id.tv_sr_no));
        assertEquals("Kharif offer", rowText(list, 0, R.id.tv_noti_title));
        assertEquals("01-12-2026 10:00 AM", rowText(list, 0, R.id.tv_noti_date));
        assertEquals(View.GONE, view(home, R.id.tvNoRecords).getVisibility());

        Act_Home staff = login("ramesh", "ramesh123");
        tap(view(staff, R.id.tr_notifications));
        RecyclerView own = view(staff, R.id.recyclerView);
        waitFor(() -> own.getChildCount() == 2);
        // The staff user's second row carries its own notification text.
        assertEquals("Monthly review on Monday.", rowText(own, 1, R.id.tv_noti));

        // An empty notifications array and a reopened screen give the empty toast and the visible
        // no-records label.
        server.data.add("notifications", new JsonArray());
        tap(view(staff, R.id.tr_notifications));
        waitForToast("No notifications found..!");
        assertEquals(View.VISIBLE, view(staff, R.id.tvNoRecords).getVisibility());
        // Opens notifications once more and leaves before getNotificationList answers.
        leaveBeforeTheAnswer(R.id.tr_notifications, "getNotificationList");
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void contactUsAndAboutUsFromTheHomePageLink() throws Exception {
        Act_Home home = launch();
        WebView webView = view(home, R.id.webviewHome);
        waitFor(() -> page(webView) != null);
        tap(view(home, R.id.tr_contactus));
        assertEquals("CONTACT US", text(home, R.id.tv_logo));
        assertTrue(page(view(home, R.id.webview)).contains("12 Market Yard"));
        assertEquals("12sp in CSS pixels", 12, ((WebView) view(home, R.id.webview)).getSettings().getDefaultFontSize());

        // The web view client must return true for a continue_reading URL; after idling, the about
        // us page is shown.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://pritemex.example/continue_reading"));
        idle();
        assertEquals("ABOUT US", text(home, R.id.tv_logo));
        assertTrue(page(view(home, R.id.webview)).contains("serves farmers since 1998"));
    }
}
