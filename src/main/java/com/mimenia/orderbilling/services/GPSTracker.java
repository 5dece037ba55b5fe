package com.mimenia.orderbilling.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The device's position as the platform LocationManager last knew it. The constructor asks the
 * gps, network and passive providers in that order for their last known location and keeps the
 * first one found; canGetLocation() tells whether one was found. Without location permission, or
 * with every provider off, no location is found.
 */
public class GPSTracker {

    private final Context mContext;
    private Location location;
    private boolean canGetLocation = false;
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * Reads the last known location of the first provider that has one and keeps its coordinates.
     */
    private Location getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                    latitude = last.getLatitude();
                    longitude = last.getLongitude();
                    canGetLocation = true;
                    break;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e("GPSTracker", provider + ": " + e.getMessage());
            }
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
