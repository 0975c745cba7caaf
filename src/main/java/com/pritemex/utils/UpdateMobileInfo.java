/*
 * On construction, posts the user id, a one-line device description and the given coordinates to
 * update_mobile_info. The reply is only logged at debug level and a failure at error level, so
 * callers learn nothing of the outcome.
 */
package com.pritemex.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritemex.Class_Global;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server which device and location a logged-in user has; does nothing without a user.
 */
public class UpdateMobileInfo {

    public UpdateMobileInfo(Context context, final String userId, final double latitude, final double longitude) {
        // A null or empty user id returns before any request is built, so logged-out users send
        // nothing.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "update_mobile_info", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("UpdateMobileInfo", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A fresh map is built each time Volley asks, from the final constructor
                // arguments.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                // Fields are joined by "#" with fixed prefixes; e.g. maker "Maker", model "M1",
                // API 28 and release "9" give "MODEL_Maker M1#API_28#OS_9".
                params.put("mobileInfo", "MODEL_" + Build.MANUFACTURER + " " + Build.MODEL + "#API_" + Build.VERSION.SDK_INT + "#OS_" + Build.VERSION.RELEASE);
                // String.valueOf of a double always keeps a decimal part, e.g. 19.0 is sent as
                // "19.0".
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;
            }
        };
        Class_Global.getRequestQueue(context).add(stringRequest);
    }
}
