// Stand-in for the Chartboost SDK: interstitials per location; they fill when the app id is set and show a plain dialog.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import standin.AdNetwork;

public class Chartboost {

    private static Activity activity;
    private static String appId;
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();
    private static Dialog shown;

    /**
     * The appSignature is ignored here, though the real SDK needs it with the app id to start.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        Chartboost.appId = appId;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /**
     * These lifecycle calls do nothing, and onStart only keeps the activity for showing; the real
     * SDK tracks the activity through all of them.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(appId)) {
                    cached.add(location);
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static boolean isAnyViewVisible() {
        return shown != null && shown.isShowing();
    }

    public static void showInterstitial(final String location) {
        if (!cached.remove(location)) {
            return;
        }
        shown = AdNetwork.showInterstitial(activity, "Chartboost", new Runnable() {
            @Override
            public void run() {
                delegate.didClickInterstitial(location);
            }
        }, new Runnable() {
            @Override
            public void run() {
                delegate.didCloseInterstitial(location);
            }
        });
        delegate.didDisplayInterstitial(location);
    }
}
