/*
 * On construction, posts to getAppVersion and compares the reply's versionCode with the installed
 * package's versionCode. When the server's number is higher and the activity is still alive, a
 * dialog offers an Update button that opens the app's store page and a Later button that just
 * closes. Network errors are logged and bad replies printed, so a failed check shows the user
 * nothing.
 */
package com.pritemex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritemex.Class_Global;

import org.json.JSONObject;

/**
 * Asks the server for the newest versionCode and, when it is above this app's, offers the store
 * page.
 */
public class CheckUpdate {

    /**
     * All the work starts in the constructor; the context is used for the package info and the
     * request queue, the activity for the dialog and the store intent.
     */
    public CheckUpdate(final Context context, final Activity activity) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getAppVersion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON object with an integer "versionCode"; e.g. server
                    // 12 against installed 11 shows the dialog, while 11 or 10 shows nothing.
                    int versionCode = new JSONObject(response).getInt("versionCode");
                    int appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // The answer can arrive after the activity has begun finishing; the dialog is
                    // skipped then.
                    if (versionCode > appVersionCode && !activity.isFinishing()) {
                        new AlertDialog.Builder(activity).setMessage("A new version of the app is available. Please update it.")
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The store page is chosen by this app's own package name,
                                        // so it follows the installed package.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                                    }
                                })
                                .setNegativeButton("Later", null)
                                .show();
                    }
                } catch (Exception e) {
                    // A non-JSON reply, a missing or non-integer versionCode, or an unknown
                    // package name all end here without a dialog.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
            }
        });
        Class_Global.getRequestQueue(context).add(stringRequest);
    }
}
