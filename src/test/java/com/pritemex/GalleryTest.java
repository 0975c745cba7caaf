/*
 * Walks the gallery's images, videos and certificates tabs. It checks tab colors, the row each tab
 * shows, the video play intent and the full-screen image. Each tab is fetched from
 * getGalleryDetails once and then reused, which server.count confirms. Setting isGetVideo to true
 * in the PRITEMEX preferences makes the video tab fetch again. The second test shows that a
 * certificates answer missing a title is fetched again on the next tap, and that a short video
 * link only shows an error toast.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritemex.making.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The gallery's images, videos and certificates tabs. */
public class GalleryTest extends AppTest {

    /**
     * Waits for exactly one row whose view with the given id is shown, so the check passes only
     * once the tab's own list has replaced the previous one, then returns that view.
     */
    private View row(RecyclerView list, int id) throws InterruptedException {
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(id).isShown());
        return list.getChildAt(0).findViewById(id);
    }

    private int color(Act_Home home, int id) {
        return ((TextView) view(home, id)).getCurrentTextColor();
    }

    @Test
    public void threeTabsCachedWithTheVideoLinkAndFullScreenImage() throws Exception {
        Act_Home home = launch();
        // The selected tab's text is expected in white and the others in tabTextColor.
        int white = home.getResources().getColor(R.color.white);
        int grey = home.getResources().getColor(R.color.tabTextColor);
        tap(view(home, R.id.tr_gallery));
        RecyclerView list = view(home, R.id.rvGallery);
        assertEquals("Farm visit", ((TextView) row(list, R.id.tvTitle)).getText().toString());
        assertEquals(white, color(home, R.id.tvImages));

        tap(view(home, R.id.tvVideo));
        assertEquals(white, color(home, R.id.tvVideo));
        assertEquals(grey, color(home, R.id.tvImages));
        assertEquals("Spraying demo", ((TextView) row(list, R.id.tvVideoTitle)).getText().toString());
        tap(row(list, R.id.iv_play_video));
        Intent video = shadowOf(home).getNextStartedActivity();
        // The play button starts an intent aimed at the YouTube package and carries the link in
        // EXTRA_TEXT.
        assertEquals("com.youtube.android", video.getPackage());
        assertEquals("https://youtu.be/abc123XYZ", video.getStringExtra(Intent.EXTRA_TEXT));

        tap(view(home, R.id.tvCertificate));
        assertEquals("Quality management certificate", ((TextView) row(list, R.id.tvDescription)).getText().toString());

        tap(view(home, R.id.tvImages));
        assertEquals("Farm visit", ((TextView) row(list, R.id.tvTitle)).getText().toString());
        // After visiting all three tabs and coming back to images, there are still only three
        // fetches.
        assertEquals("each tab is fetched once", 3, server.count("getGalleryDetails"));
        tap(row(list, R.id.ivGalleryImage));
        ImageView full = view(home, R.id.imgDisplay);
        waitFor(() -> full.getDrawable() != null);
        // The full-screen drawable must come from the loaded image, not from the noimage
        // placeholder.
        assertTrue(shadowOf(full.getDrawable()).getCreatedFromResId() != R.mipmap.noimage);
        home.onBackPressed();
        idle();

        // Removing the gallery entry at index 1 and setting isGetVideo true makes the next video
        // tap fetch again, find nothing, hide the list and show the no-records label.
        server.data.getAsJsonArray("gallery").remove(1);
        home.getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).edit().putBoolean("isGetVideo", true).commit();
        tap(view(home, R.id.tvVideo));
        waitForToast("No Match Record Found");
        assertEquals(View.VISIBLE, view(home, R.id.tvNoRecordsFound).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aBadAnswerIsAskedForAgainAndAShortVideoLinkOpensNothing() throws Exception {
        JsonObject certificate = server.data.getAsJsonArray("gallery").get(2).getAsJsonObject();
        // Without fld_gallery_title the certificates answer ends in the no-records toast; the
        // title is put back before the retry.
        JsonElement title = certificate.remove("fld_gallery_title");
        Act_Home home = launch();
        tap(view(home, R.id.tr_gallery));
        RecyclerView list = view(home, R.id.rvGallery);
        tap(view(home, R.id.tvCertificate));
        waitForToast("No Match Record Found");
        certificate.add("fld_gallery_title", title);
        tap(view(home, R.id.tvCertificate));
        assertEquals("ISO 9001", ((TextView) row(list, R.id.tvTitle)).getText().toString());
        // Three calls: images once on opening, certificates twice because the bad answer was not
        // kept.
        assertEquals("images once, the bad certificates answer twice", 3, server.count("getGalleryDetails"));

        // The added video has a shorter youtu.be path than the first; tapping its play button, in
        // the second row, gives the unable-to-open toast.
        server.data.getAsJsonArray("gallery").add(JsonParser.parseString("{'fld_gallery_id': '4', 'fld_gallery_path': 'https://youtu.be/def456',"
                + " 'fld_gallery_title': 'Field day', 'fld_gallery_description': '', 'fld_gallery_type': 'VIDEO'}"));
        tap(view(home, R.id.tvVideo));
        waitFor(() -> list.getChildCount() == 2);
        tap(list.getChildAt(1).findViewById(R.id.iv_play_video));
        assertEquals(" Unable To Open Link.....!", ShadowToast.getTextOfLatestToast());
    }
}
