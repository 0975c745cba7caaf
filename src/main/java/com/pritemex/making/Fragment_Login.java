/*
 * Runs the login screen: it checks the typed credentials, posts them with a short device
 * description to the server, and on success saves the session to the "PRITEMEX" preferences and
 * hands over to Act_Home. onCreateView runs init (views and click handlers), then
 * allowPermissions, then getMobileInfo. Because of that order, mobileInfo is filled before any tap
 * on the sign-up button can reach LoginUser. sign_up stores the trimmed inputs in fields, and
 * Volley reads them later in getParams when it builds the POST body.
 */
package com.pritemex.making;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.utils.Class_ConnectionDetector;
import com.pritemex.utils.GetLocationUsingGoogleApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Login extends Fragment {

    View rootView;

    EditText et_password, et_username;
    ImageView imgVisiblePassword, imgHidePassword;

    /**
     * Written by sign_up just before LoginUser is called, and read only later, when Volley calls
     * getParams to build the request body.
     */
    String str_username;
    String str_password;


    Button btn_sign_up;

    LinearLayout xml_login;

    Class_ConnectionDetector cd;

    ArrayList<HashMap<String, Object>> MyArrList_Login;

    ProgressDialog dialog;

    /**
     * Request code passed to ActivityCompat.requestPermissions, so the host activity's
     * permission-result callback gets the answer under this code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Parts of the device description. Each starts as "", so a step of getMobileInfo that throws
     * leaves only its own part empty while the rest still gets joined into mobileInfo.
     */
    private String mobileInfo = "", model = "", apkVersion = "", apiVersion = "", sdkVersion = "", firebaseToken = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.xml_login, container, false);

        cd = new Class_ConnectionDetector(getActivity());

        MyArrList_Login = new ArrayList<>();

        init();

        // Runs on every view creation, but asks only for permissions not yet granted; the login
        // flow goes on whether or not the user grants them.
        allowPermissions();

        getMobileInfo();

        return rootView;
    }

    private void init() {

        // Looked up in the host activity, not in this fragment's layout, so the activity must
        // contain tv_logo or setVisibility throws.
        TextView tv_heading = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_heading.setVisibility(View.VISIBLE);
        tv_heading.setText("LOGIN");


        xml_login = (LinearLayout) rootView.findViewById(R.id.xml_login);

        et_password = (EditText) rootView.findViewById(R.id.et_password);
        et_username = (EditText) rootView.findViewById(R.id.et_username);
        btn_sign_up = (Button) rootView.findViewById(R.id.btn_sign_up);

        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign_up();
            }
        });

        imgVisiblePassword = (ImageView) rootView.findViewById(R.id.imgVisiblePassword);
        imgHidePassword = (ImageView) rootView.findViewById(R.id.imgHidePassword);

        // The field starts masked, so the "hide" icon is the one shown; tapping it reveals the
        // text and swaps in the other icon.
        imgHidePassword.setVisibility(View.VISIBLE);
        imgVisiblePassword.setVisibility(View.GONE);

        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        imgVisiblePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgHidePassword.setVisibility(View.VISIBLE);
                imgVisiblePassword.setVisibility(View.GONE);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                et_password.setSelection(et_password.getText().length());
            }
        });
        imgHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgHidePassword.setVisibility(View.GONE);
                imgVisiblePassword.setVisibility(View.VISIBLE);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_password.setSelection(et_password.getText().length());
            }
        });

    }

    public void sign_up() {


        // Both values are trimmed, so an input of only spaces counts as empty; spaces at either
        // end of a password are also left out of what is sent.
        str_username = et_username.getText().toString().trim();
        str_password = et_password.getText().toString().trim();

        if (str_username.length() == 0) {
            Toast.makeText(getActivity(), "Please Enter Username", Toast.LENGTH_LONG).show();
        } else if (str_password.length() == 0) {
            Toast.makeText(getActivity(), "Please Enter Password", Toast.LENGTH_LONG).show();
        } else if (cd.isConnectingToInternet()) {
            LoginUser();
        }
    }


    /**
     * Posts the credentials to user_login. On success it stores the session in the "PRITEMEX"
     * preferences and opens Act_Home. The dialog cannot be cancelled, so it stays until one of the
     * two listeners dismisses it.
     */
    private void LoginUser() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "user_login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment is detached; with no activity there
                // is nothing to show or save, so it returns early.
                if (getActivity() == null) return;
                dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws JSONException when the key is missing, which skips every
                    // branch below and lands in the catch.
                    String user_sts = jsonObject.getString("status");

                    if (user_sts.equals("success")) {

                        String str_user_id = jsonObject.getString("user_id");
                        String str_user_name = jsonObject.getString("user_name");
                        String str_user_type = jsonObject.getString("user_type");
                        // Every key read here is required. If any is missing or not numeric, the
                        // exception fires before anything is written to preferences, so no partial
                        // session is stored.
                        int minLocationRadius = jsonObject.getInt("minLocationRadius");
                        int minLocationCheckCount = jsonObject.getInt("minLocationCheckCount");
                        double lastLatitude = jsonObject.getDouble("lastLatitude");
                        double lastLongitude = jsonObject.getDouble("lastLongitude");
                        int locationTryTimeout = jsonObject.getInt("locationTryTimeout");

                        // These static fields change the location settings for the rest of this
                        // process; the same values are also saved to preferences below.
                        GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS = minLocationRadius;
                        GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT = minLocationCheckCount;


                        String attend_date = "";
                        boolean isAttend = false;

                        // Without "inPunch", isAttend stays false and attend_date stays "", and
                        // those values overwrite any saved earlier. With it, the date is today by
                        // the device clock in dd-MM-yyyy form.
                        if (jsonObject.has("inPunch")) {
                            String punch = jsonObject.getString("inPunch");
                            // Only the exact text "true", after trimming, counts; "TRUE" or "1"
                            // give false.
                            isAttend = punch != null && punch.trim().equals("true");
                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            attend_date = sdf.format(cal.getTime());
                        }

                        // Other screens read this file by the same name "PRITEMEX";
                        // Fragment_Notifications reads user_id and is_login from it.
                        SharedPreferences pref = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("user_id", str_user_id);
                        editor.putString("user_name", str_user_name);
                        editor.putString("user_type", str_user_type);
                        editor.putBoolean("isAttend", isAttend);
                        editor.putString("attend_date", attend_date);
                        editor.putString("is_login", "yes");
                        editor.putInt("minLocationRadius", minLocationRadius);
                        editor.putInt("minLocationCheckCount", minLocationCheckCount);
                        editor.putInt("locationTryTimeout", locationTryTimeout);
                        // SharedPreferences has no double type, so the coordinates are narrowed to
                        // float, which keeps about seven significant digits.
                        editor.putFloat("lastLatitude", (float) lastLatitude);
                        editor.putFloat("lastLongitude", (float) lastLongitude);
                        // commit writes to disk before returning, so the values are in place
                        // before Act_Home starts and reads them.
                        editor.commit();

                        Intent i = new Intent(getActivity(), Act_Home.class);
                        startActivity(i);
                        // Finishing the host activity takes the login screen off the back stack,
                        // so Back from Act_Home does not return here.
                        getActivity().finish();

                    } else if (user_sts.equals("invalid_user")) {
                        Toast.makeText(getActivity(), "Invalid Username or password..!!", Toast.LENGTH_SHORT).show();
                    } else if (user_sts.equals("error")) {
                        Toast.makeText(getActivity(), "Invalid Username or password..!!", Toast.LENGTH_SHORT).show();
                    } else if (user_sts.equals("deactive_user")) {
                        Toast.makeText(getActivity(), "Account Activation is required by Admin.!!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Something with wrong..!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // The dialog was already dismissed above, so a malformed body ends with only a
                    // logged trace and no message.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("username", str_username);
                param.put("password", str_password);
                param.put("mobileInfo", mobileInfo);
                return param;
            }
        };

        // 25000 ms first timeout, one retry, multiplier 1. Volley adds timeout × multiplier on a
        // retry, so the second try waits 50000 ms, up to about 75 s before the error listener
        // runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        RequestQueue requestQueue = Class_Global.getRequestQueue(getActivity());
        requestQueue.add(strReq);
    }


    private void allowPermissions() {
        int call_phone_permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        int read_storage_permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_storage_permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fine_location_permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_location_permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // Each permission is added only if it is not granted; with all five granted the list is
        // empty and no dialog appears.
        if (read_storage_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_storage_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (call_phone_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (fine_location_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarse_location_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    public void getMobileInfo() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // startsWith is case-sensitive and avoids repeating the maker. Manufacturer "M" with
            // model "M X1" gives "MODEL_M X1", and model "X1" also gives "MODEL_M X1".
            if (model.startsWith(manufacturer)) {
                this.model = "MODEL_" + model;
            } else {
                this.model = "MODEL_" + manufacturer + " " + model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            this.apkVersion = "#APK_" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.apiVersion = "#API_" + String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.firebaseToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.sdkVersion = "#OS_" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The parts are joined with no separator beyond their own prefixes, for example
            // "MODEL_M X1#APK_" + versionName + "#API_" + SDK level + "#OS_" + release.
            this.mobileInfo = this.model + this.apkVersion + this.apiVersion + this.sdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
