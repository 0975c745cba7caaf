package com.pritemex;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.Locale;

/**
 * Server settings and small helpers shared by the screens. Base_Url and IMAGE_URL point at the
 * server; the start and the tests point them at the server stand-in on this machine.
 */
public class Class_Global {

    /**
     * Built-in default; the app start and the tests overwrite it before any request is made.
     */
    public static String Base_Url = "http://localhost:8080/";
    public static String IMAGE_URL = "http://localhost:8080/images/";
    public static final String BROADCAST_NAME = "com.pritemex.LOCATION";
    private static RequestQueue requestQueue;

    /**
     * The one Volley queue that the app's requests share, so that its worker threads are started
     * once.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The queue lives as long as the process, so it takes the application context and
            // never holds on to the first screen that asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The first address line the Geocoder finds for the point, or "" when it finds none.
     */
    public static String getGeoAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // Only one result is asked for, so only index 0 is read; a null or empty list, or a
            // null first line, falls through to "".
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // Any failure of the lookup also ends in "", so callers need no error handling of
            // their own.
            e.printStackTrace();
        }
        return "";
    }
}
