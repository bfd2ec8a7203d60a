// Stand-in for the MoPub SDK: an interstitial; it fills when the ad unit id is set and shows a plain dialog.
package com.mopub.mobileads;

import android.app.Activity;

import standin.AdNetwork;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Keywords are ignored here, whereas the MoPub SDK sends them with the ad request for
     * targeting.
     */
    public void setKeywords(String keywords) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdNetwork.fills(adUnitId)) {
                    ready = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready || listener == null) {
            return false;
        }
        ready = false;
        final InterstitialAdListener shown = listener;
        AdNetwork.showInterstitial(activity, "MoPub", new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialClicked(MoPubInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        shown.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
