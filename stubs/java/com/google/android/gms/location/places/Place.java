// Stand-in for Google's Place of the place picker (play-services-places is not served): only the
// member the app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
