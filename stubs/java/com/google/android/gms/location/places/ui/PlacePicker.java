// Stand-in for Google's PlacePicker (play-services-places is not served). The picker screen is
// Google's: this builds the intent that opens it and reads the place from the intent it returns,
// which carries the picked point as a LatLng under "place_latlng" (a failure: a Status under
// "status", see PlaceAutocomplete).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    static final String EXTRA_BOUNDS = "latlng_bounds";
    static final String EXTRA_PLACE = "place_latlng";

    // Null when the intent holds no place.
    public static Place getPlace(Context context, Intent intent) {
        final LatLng latLng = intent.getParcelableExtra(EXTRA_PLACE);
        if (latLng == null) {
            return null;
        }
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION_PICK_PLACE).setPackage("com.google.android.gms");

        // The area the picker opens on.
        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            intent.putExtra(EXTRA_BOUNDS, bounds);
            return this;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(intent);
        }
    }
}
