// Stand-in for the StartApp SDK: the SDK's own ads, which this stand-in never shows.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}
