// Stand-in for Facebook Audience Network: an interstitial; it fills when the placement id is set and shows a plain dialog.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetwork;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // AdNetwork.fills on the placement id decides the fill, where the real SDK
                // requests an ad from Facebook.
                if (AdNetwork.fills(placementId)) {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || listener == null) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener shown = listener;
        AdNetwork.showInterstitial(context, "Facebook", new Runnable() {
            @Override
            public void run() {
                shown.onAdClicked(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        // onLoggingImpression is never called here, though the real SDK reports the impression.
        shown.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
