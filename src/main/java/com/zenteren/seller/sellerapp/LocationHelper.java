/*
 * Checks once, at construction, whether the GPS or network location provider is enabled, and
 * stores the answer in three public fields that always hold the same value; they do not follow
 * later changes. showSettingsAlert, also reached through enableLocation, offers to open the system
 * location settings.
 */
package com.zenteren.seller.sellerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Whether the location services are on when created (one state under the three names its callers
 * read), and a dialog that offers the location settings.
 */
public class LocationHelper {

    public boolean locationEnabled, canGetLocation, gpsEnabled;
    private final Activity activity;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // True if either provider is on; for example, network on and GPS off still counts as
        // enabled.
        locationEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = locationEnabled;
        gpsEnabled = locationEnabled;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setMessage("Turn on location to pick your shop's place.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing here checks the state again when the user returns, so a caller
                        // must build a new LocationHelper to see the change.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void enableLocation() {
        showSettingsAlert();
    }
}
