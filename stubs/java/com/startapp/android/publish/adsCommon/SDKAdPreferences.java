// Stand-in for the StartApp SDK: targeting values.
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
    public enum Gender {
        MALE, FEMALE
    }
}
