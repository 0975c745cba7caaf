/*
 * Navigates the products section: the category grid, a category's product carousel, English and
 * Marathi product text, and the full-screen image. Categories come from
 * get_category_product_details and are reused from the PRITEMEX preferences, keyed "products" with
 * the isGetProduct flag. The first test shows a restarted activity making no new request. The
 * second shows a bad answer asked for again, and isGetProduct left unset when leaving before the
 * answer. The third shows that a cached single category skips the grid.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pritemex.making.Act_Home;

import org.junit.Test;

/** Categories, product details in English and Marathi, and the full-screen image. */
public class ProductsTest extends AppTest {

    /**
     * Returns the HTML loaded into the product description web view.
     */
    private String description(Act_Home home) {
        return page(view(home, R.id.webProductDescription));
    }

    /**
     * Returns the resource id the drawable was created from, which tells the noimage placeholder
     * apart from a loaded image.
     */
    private int imageResource(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoryGridToASecondProductInMarathiAndItsImage() throws Exception {
        Act_Home home = launch();
        tap(view(home, R.id.tr_products));
        RecyclerView grid = view(home, R.id.rv_category);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("CATEGORIES", text(home, R.id.tv_logo));
        assertEquals("Soil Conditioners", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_category_name)).getText().toString());

        // Opening the first category shows its name as the title and its first product, Grow Max.
        tap(grid.getChildAt(0).findViewById(R.id.llCategory));
        assertEquals("Growth Promoters", text(home, R.id.tv_logo));
        assertEquals("Grow Max", text(home, R.id.tvProductName));
        assertTrue(description(home).contains("Grow Max boosts early growth by 20%."));

        RecyclerView carousel = view(home, R.id.recyclerViewProducts);
        waitFor(() -> carousel.getChildCount() == 2);
        tap(carousel.getChildAt(1));
        assertEquals("Root Plus", text(home, R.id.tvProductName));
        // The Marathi tab swaps the name and description to Marathi text, and the English tab
        // restores them.
        tap(view(home, R.id.tvMarathi));
        assertEquals("रूट प्लस", text(home, R.id.tvProductName));
        assertTrue(description(home).contains("रूट प्लस मजबूत मुळे तयार करते."));
        tap(view(home, R.id.tvEnglish));
        assertEquals("Root Plus", text(home, R.id.tvProductName));

        // Scrolling the carousel back to position 0 reselects Grow Max, so the shown product
        // follows scrolling as well as taps.
        carousel.smoothScrollToPosition(0);
        waitFor(() -> text(home, R.id.tvProductName).equals("Grow Max"));

        tap(view(home, R.id.imgProduct));
        ImageView full = view(home, R.id.imgDisplay);
        waitFor(() -> full.getDrawable() != null);
        assertTrue("the server's image, not the placeholder", imageResource(full) != R.mipmap.noimage);
        assertEquals(1, server.count("get_category_product_details"));

        // Three backs close the full-screen image, the product page and the categories; the third
        // finishes the activity.
        home.onBackPressed();
        idle();
        home.onBackPressed();
        idle();
        home.onBackPressed();
        assertTrue("back from the categories reopens home", home.isFinishing());
        Act_Home again = restarted(home);
        tap(view(again, R.id.tr_products));
        RecyclerView cached = view(again, R.id.rv_category);
        waitFor(() -> cached.getChildCount() == 2);
        tap(cached.getChildAt(1).findViewById(R.id.llCategory));
        assertEquals("Soil Care", text(again, R.id.tvProductName));
        tap(view(again, R.id.imgProduct));
        ImageView missing = view(again, R.id.imgDisplay);
        waitFor(() -> missing.getDrawable() != null);
        // Soil Care shows the noimage placeholder, while the request count still stays at 1.
        assertEquals(R.mipmap.noimage, imageResource(missing));
        assertEquals("the categories come from the cache", 1, server.count("get_category_product_details"));
    }

    @Test
    public void aBadAnswerIsAskedForAgainAndAnAnswerAfterLeavingIsDropped() throws Exception {
        JsonElement categories = server.data.get("categories");
        // A string in place of the categories array is a bad answer: it brings the no-records
        // toast, and the next tap requests again, giving 2 calls.
        server.data.addProperty("categories", "Service Unavailable");
        Act_Home home = launch();
        tap(view(home, R.id.tr_products));
        waitForToast("No Match Record Found");
        server.data.add("categories", categories);
        tap(view(home, R.id.tr_products));
        RecyclerView grid = view(home, R.id.rv_category);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(2, server.count("get_category_product_details"));

        // Clearing the preferences forces a new request; isGetProduct then reads with a default of
        // true, so it still reads true only if the late answer wrote no false.
        home.getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).edit().clear().commit();
        leaveBeforeTheAnswer(R.id.tr_products, "get_category_product_details");
        assertTrue(home.getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).getBoolean("isGetProduct", true));
    }

    @Test
    public void aSingleCategoryOpensItsProductsAtOnce() throws Exception {
        Act_Home home = launch();
        String single = server.data.getAsJsonArray("categories").get(0).toString();
        // A one-category array with isGetProduct false makes the screen use the cache, and a
        // single category opens its products directly with no request.
        home.getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).edit().putString("products", "[" + single + "]").putBoolean("isGetProduct", false).commit();
        tap(view(home, R.id.tr_products));
        assertEquals("Growth Promoters", text(home, R.id.tv_logo));
        assertEquals("Grow Max", text(home, R.id.tvProductName));
        assertEquals(0, server.count("get_category_product_details"));
    }
}
