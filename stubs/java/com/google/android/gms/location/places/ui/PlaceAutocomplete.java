// Stand-in for Google's PlaceAutocomplete (play-services-places is not served): only the members
// the app calls, to read a failed picker's status.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class PlaceAutocomplete {

    public static final int RESULT_ERROR = PlacePicker.RESULT_ERROR;

    // The Status a failed picker returns under "status".
    public static Status getStatus(Context context, Intent intent) {
        return intent.getParcelableExtra("status");
    }
}
