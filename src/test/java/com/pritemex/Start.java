package com.pritemex;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.pritemex.making.Act_Home;
import com.pritemex.utils.SharedPreferencesGlobal;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=Start` launches the app against the server stand-in, waits for
 * the home page, opens the drawer and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Act_Home home = launch();
        // Waits until the home data is stored, so the picture is of a loaded page.
        waitFor(() -> !SharedPreferencesGlobal.getInstance(home).getHomeData().isEmpty());
        tap(home.findViewById(R.id.ll_menu));
        View decor = home.getWindow().getDecorView();
        // The qualifier's 360 x 640 dp screen at xhdpi's 2x scale is 720 x 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // each drawn frame moves the drawer's slide on, as the screen's frames do
        waitFor(() -> {
            decor.draw(new Canvas(bitmap));
            return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
        });
        // Drawn again once the drawer counts as open, so the image shows it settled rather than a
        // frame of its slide.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // compress returns false when the PNG can't be written; the assert makes that fail the
            // test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Started: home page from " + Class_Global.Base_Url + ", drawer open, target/home.png written");
    }
}
