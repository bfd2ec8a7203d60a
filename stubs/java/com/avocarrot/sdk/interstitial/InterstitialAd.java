// Stand-in for the Avocarrot SDK: an interstitial; it fills when the ad unit id is set and shows a plain dialog.
package com.avocarrot.sdk.interstitial;

import android.app.Activity;

import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;
import com.avocarrot.sdk.mediation.ResponseStatus;

import standin.AdNetwork;

public class InterstitialAd {

    private final Activity activity;
    private final String adUnitId;
    private final InterstitialAdCallback callback;
    private boolean ready = false;

    InterstitialAd(Activity activity, String adUnitId, InterstitialAdCallback callback) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /**
     * Unlike the real SDK, which requests an ad over the network, this stub asks no server:
     * AdNetwork.fills alone decides between loaded and NO_FILL.
     */
    public void reloadAd() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(adUnitId)) {
                    ready = true;
                    callback.onAdLoaded(InterstitialAd.this);
                } else {
                    callback.onAdFailed(InterstitialAd.this, ResponseStatus.NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        AdNetwork.showInterstitial(activity, "Avocarrot", new Runnable() {
            @Override
            public void run() {
                callback.onAdClicked(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onAdClosed(InterstitialAd.this);
            }
        });
        callback.onAdOpened(this);
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    public void onActivityDestroyed() {
        ready = false;
    }
}
