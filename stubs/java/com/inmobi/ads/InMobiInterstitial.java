// Stand-in for the InMobi SDK: an interstitial; it fills when the account or placement id is set and shows a plain dialog.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

public class InMobiInterstitial {

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final Context context;
    private final long placementId;
    private final InterstitialAdListener2 listener;
    private boolean ready = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Keywords are ignored here, unlike the real SDK, which sends them for targeting.
     */
    public void setKeywords(String keywords) {
    }

    public void load() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                // onAdReceived is never sent, though the real SDK sends it before
                // onAdLoadSucceeded.
                if (AdNetwork.fills(InMobiSdk.getAccountId(), String.valueOf(placementId))) {
                    ready = true;
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                } else {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        AdNetwork.showInterstitial(context, "InMobi", new Runnable() {
            @Override
            public void run() {
                listener.onAdInteraction(InMobiInterstitial.this, new HashMap<Object, Object>());
                listener.onUserLeftApplication(InMobiInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
        // onAdWillDisplay is skipped here, though the real SDK sends it before onAdDisplayed.
        listener.onAdDisplayed(this);
    }
}
