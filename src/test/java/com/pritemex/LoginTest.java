/*
 * Covers login from the drawer and logout. The login test checks the username and password
 * prompts, a wrong password and an account awaiting activation. A good login then finishes the
 * activity and stores user_id and is_login in the PRITEMEX preferences. The restarted activity
 * shows the staff menu and name, sets two location limits in GetLocationUsingGoogleApi and posts
 * update_mobile_info once. The logout test confirms the prompt, then expects user_id cleared and
 * the staff rows hidden.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.pritemex.making.Act_Home;
import com.pritemex.utils.GetLocationUsingGoogleApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and logout from the drawer. */
public class LoginTest extends AppTest {

    @Test
    public void loginRefusesBadInputThenStartsTheStaffSession() throws Exception {
        Act_Home home = launch();
        tap(view(home, R.id.tr_login));
        assertEquals("LOGIN", text(home, R.id.tv_logo));
        EditText username = view(home, R.id.et_username);
        EditText password = view(home, R.id.et_password);
        View signIn = view(home, R.id.btn_sign_up);

        tap(signIn);
        assertEquals("Please Enter Username", ShadowToast.getTextOfLatestToast());
        username.setText("ramesh");
        tap(signIn);
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        tap(signIn);
        // A wrong password brings a server answer, so the toast is awaited rather than read at
        // once.
        waitForToast("Invalid Username or password..!!");
        username.setText("mahesh");
        password.setText("mahesh123");
        tap(signIn);
        // An account that still needs activation keeps the login form open, so the activity must
        // not finish.
        waitForToast("Account Activation is required by Admin.!!");
        assertFalse(home.isFinishing());

        username.setText("ramesh");
        password.setText("ramesh123");
        tap(signIn);
        waitFor(home::isFinishing);
        SharedPreferences session = home.getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
        assertEquals("1", session.getString("user_id", ""));
        assertEquals("yes", session.getString("is_login", ""));

        // The two static limits are zeroed before the restart, so the staff start must set them to
        // 50 and 3 again.
        GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS = 0;
        GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT = 0;
        Act_Home staff = restarted(home);
        assertEquals(50, GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS);
        assertEquals(3, GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT);
        assertEquals("LOGOUT", text(staff, R.id.tv_login));
        assertEquals("Ramesh Patil", text(staff, R.id.tv_navUserName));
        assertEquals("IN PUNCH", text(staff, R.id.tv_in_out));
        // Each staff-only row must be visible after login; the logout test checks that two of them
        // are gone again.
        for (int row : new int[]{R.id.tr_farmer, R.id.tr_expenses_master, R.id.tr_in_out, R.id.tr_dealer_enquiry, R.id.tr_expenses_list}) {
            assertEquals(View.VISIBLE, view(staff, row).getVisibility());
        }
        // The mobile info post happens once per staff start and carries user_id "1".
        waitFor(() -> server.count("update_mobile_info") == 1);
        assertEquals("1", server.posted("update_mobile_info").get(0).get("user_id"));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        Act_Home staff = login("ramesh", "ramesh123");
        tap(view(staff, R.id.tr_login));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to logout?", shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Logout is checked on a restarted activity after Yes on the prompt.
        Act_Home home = restarted(staff);
        assertEquals("", home.getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).getString("user_id", ""));
        assertEquals("LOGIN", text(home, R.id.tv_login));
        assertEquals(View.GONE, view(home, R.id.tr_farmer).getVisibility());
        assertEquals(View.GONE, view(home, R.id.tr_expenses_list).getVisibility());
    }
}
