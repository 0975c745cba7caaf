/*
 * Reads the cached last-known fix of the GPS or network provider on each getter call, without
 * requesting new fixes. A missing permission, an unknown provider or no cached fix all give 0.
 * Latitude and longitude are fetched by separate calls, so they can come from two different fixes
 * if one arrives in between.
 */
package com.pritemex.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last fixes the GPS and network providers know, sent beside a punch's own location.
 */
public class GPSTracker {

    private LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Both exceptions become null, so the getters below fall back to 0 instead of throwing.
     */
    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public double getGPSLatitude() {
        Location location = lastKnown(LocationManager.GPS_PROVIDER);
        // A return of 0 means no fix was available; it cannot be told apart from a real coordinate
        // of 0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getGPSLongitude() {
        Location location = lastKnown(LocationManager.GPS_PROVIDER);
        return location != null ? location.getLongitude() : 0;
    }

    public double getNetworkLatitude() {
        Location location = lastKnown(LocationManager.NETWORK_PROVIDER);
        return location != null ? location.getLatitude() : 0;
    }

    public double getNetworkLongitude() {
        Location location = lastKnown(LocationManager.NETWORK_PROVIDER);
        return location != null ? location.getLongitude() : 0;
    }
}
