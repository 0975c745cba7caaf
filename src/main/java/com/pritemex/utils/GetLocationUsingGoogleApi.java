/*
 * Listens to Android's LocationManager on the GPS and network providers, caches the newest fix and
 * stores every fix through Utilities. getLocation serves the cached fix, falling back to
 * last-known fixes. The thresholds, counters and arming flag are static, so every instance and
 * caller shares them; a caller sets checkLocationForCount and then calls mRequestLocationUpdates
 * to get one broadcast.
 */
package com.pritemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Location fixes from Android's LocationManager. While checkLocationForCount is set, the first fix
 * within MIN_LOCATION_RADIUS metres, or the last one once MIN_LOCATION_CHECK_COUNT fixes came, is
 * broadcast under Class_Global.BROADCAST_NAME and the updates stop.
 */
public class GetLocationUsingGoogleApi implements LocationListener {

    /**
     * Static and reloaded from preferences by each constructor, so the most recently built
     * instance's stored values apply to all; the defaults are 50 metres and 5 fixes.
     */
    public static int MIN_LOCATION_RADIUS = 50;
    public static int MIN_LOCATION_CHECK_COUNT = 5;
    /**
     * Counts fixes across all instances; nothing in this class resets it, so it keeps growing for
     * the life of the process.
     */
    public static int locationCallCount = 0;
    /**
     * Raised on each request call, whether or not any provider was enabled.
     */
    public static int locationRequestCount = 0;
    /**
     * Arms a single broadcast; onLocationChanged clears it when it fires, so callers must set it
     * again for another.
     */
    public static boolean checkLocationForCount = false;

    private Context context;
    private LocationManager locationManager;
    private Utilities utilities;
    private Location location;

    public GetLocationUsingGoogleApi(Context context, Activity activity) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
        // When a key is absent, the current static value is kept rather than the literal default.
        MIN_LOCATION_RADIUS = preferences.getInt("minLocationRadius", MIN_LOCATION_RADIUS);
        MIN_LOCATION_CHECK_COUNT = preferences.getInt("minLocationCheckCount", MIN_LOCATION_CHECK_COUNT);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        utilities = new Utilities(context);
    }

    /**
     * True when either provider is on; it does not check for a location permission.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A fix received by onLocationChanged takes precedence; last-known GPS, then network, fill in
     * only while none has arrived. The result can be null, and a SecurityException also leaves it
     * null.
     */
    public Location getLocation() {
        try {
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }

    public void mRequestLocationUpdates() {
        locationRequestCount++;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Fixes are asked for every 1000 ms with no minimum distance; disabled
                    // providers are skipped, so with neither on, nothing is registered.
                    locationManager.requestLocationUpdates(provider, 1000, 0, this);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Every fix is cached and written to the database, whether or not a broadcast is armed.
        location = newLocation;
        locationCallCount++;
        utilities.addLocation(newLocation.getLatitude(), newLocation.getLongitude(), newLocation.getAccuracy(), newLocation.getTime());
        // With radius 50 and count 5, a fix with 30 m accuracy fires at once; fixes of 120 m fire
        // only once the shared call count reaches 5.
        if (checkLocationForCount && (newLocation.getAccuracy() <= MIN_LOCATION_RADIUS || locationCallCount >= MIN_LOCATION_CHECK_COUNT)) {
            checkLocationForCount = false;
            // One removeUpdates call stops both providers, since this same listener was registered
            // for each.
            locationManager.removeUpdates(this);
            utilities.broadcastLocation(context, newLocation.getLatitude(), newLocation.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Opens the location settings for the given result code; false when no screen can take it.
     */
    public boolean enableGps(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
