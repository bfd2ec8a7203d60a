// Stand-in for the StartApp SDK: targeting.
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;

/**
 * Drops all values StartApp sends with requests.
 */
public class AdPreferences {
    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public void setAge(String age) {
    }

    public void setKeywords(String keywords) {
    }

    public void setGender(SDKAdPreferences.Gender gender) {
    }
}
