package com.pritemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritemex.making.Act_Home;
import com.pritemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in, points Class_Global at it and launches Act_Home through the
 * manifest's launcher intent, as a user's tap on the app icon does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        String baseUrl = server.start();
        // Class_Global fields are static, so every request built after this goes to the local
        // server. This must run before any launch.
        Class_Global.Base_Url = baseUrl;
        Class_Global.IMAGE_URL = baseUrl + "images/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Act_Home launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected Act_Home start(Intent intent) throws Exception {
        // Loads the launcher component named in the manifest. The cast requires it to be Act_Home.
        Class<Act_Home> activity = (Class<Act_Home>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume. idle then lets posted work run.
        Act_Home home = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return home;
    }

    /**
     * Taps the drawer row on a new Act_Home and destroys it, as the system may, before the answer to
     * the endpoint comes; then runs the main looper while the answer arrives.
     */
    protected void leaveBeforeTheAnswer(int row, String endpoint) throws Exception {
        // The count is taken first, so the wait below looks for a new request rather than an
        // earlier one.
        int asked = server.count(endpoint);
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        assertTrue(view(controller.get(), row).performClick());
        // The click only queues the fragment transaction. Executing it now lets the fragment send
        // its request before the destroy.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        waitFor(() -> server.count(endpoint) > asked);
        // After the request is seen, 25 rounds of 20 ms give the answer about half a second to
        // reach the main looper, where callbacks of the destroyed activity run.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The Act_Home that the given one started before finishing itself. */
    protected Act_Home restarted(Act_Home home) throws Exception {
        assertTrue(home.isFinishing());
        return start(shadowOf(home).getNextStartedActivity());
    }

    protected void idle() {
        // Moves the paused main looper's clock 50 ms, running delayed posts that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper, with the clock moving, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The message includes server.requests to show what was asked before the timeout.
            assertTrue("timed out; server saw " + server.requests, System.currentTimeMillis() < deadline);
            idle();
            // The sleep gives the server's and Volley's background threads real time between
            // idles.
            Thread.sleep(20);
        }
    }

    protected void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void tap(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Logs in through the drawer's LOGIN row and returns the Act_Home that login starts. */
    protected Act_Home login(String username, String password) throws Exception {
        Act_Home home = launch();
        tap(view(home, R.id.tr_login));
        type(home, R.id.et_username, username);
        type(home, R.id.et_password, password);
        tap(view(home, R.id.btn_sign_up));
        // A successful login finishes this Act_Home and starts a new one, which restarted picks
        // up.
        waitFor(home::isFinishing);
        return restarted(home);
    }

    protected void type(android.app.Activity activity, int id, String value) {
        ((EditText) view(activity, id)).setText(value);
    }

    protected String text(android.app.Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * The HTML the WebView was last given to show as it is, or null; loadData would read its "%" and
     * "#" as URL escapes.
     */
    protected String page(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(android.app.Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
