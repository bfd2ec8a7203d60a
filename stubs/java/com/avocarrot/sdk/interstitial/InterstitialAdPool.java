// Stand-in for the Avocarrot SDK: hands out an interstitial per ad unit; reloadAd requests its ad.
package com.avocarrot.sdk.interstitial;

import android.app.Activity;

import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;

public class InterstitialAdPool {
    public static InterstitialAd load(Activity activity, String adUnitId, InterstitialAdCallback callback) {
        return new InterstitialAd(activity, adUnitId, callback);
    }
}
