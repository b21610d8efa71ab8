package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

/**
 * The device location from LocationManager. On creation it takes the last known fix of the
 * enabled providers (GPS first, then network) and keeps listening until stopUsingGPS; every later
 * fix replaces the location and is handed to the callback, if one is set.
 */
public class GPSTracker implements LocationListener {

    public interface CallBackLocation {
        void callback(Location location);
    }

    // Updates at most once a minute and only after a move of 10 metres.
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 10;

    private final Context mContext;
    private boolean canGetLocation = false;
    private Location location;
    private CallBackLocation callback;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
                    if (location == null) location = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or the provider is missing on this device.
            canGetLocation = false;
            AppCore.showLog("GPSTracker " + e.getMessage());
        }
    }

    /**
     * True when a location provider is enabled and may be used.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * 0 while there is no fix.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void setCallback(CallBackLocation callback) {
        this.callback = callback;
    }

    /**
     * Stops the location updates that the constructor asked for.
     */
    public void stopUsingGPS() {
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Asks the user to turn location on and opens the system's location settings on OK.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS")
                .setMessage("Location is not enabled. Do you want to go to the settings?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        if (callback != null) callback.callback(newLocation);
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
}
