// Stand-in for the InMobi SDK: a native ad; it fills when the account or placement id is set, with
// the network's name in its texts and no images.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import standin.AdNetwork;

public class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }

    private final long placementId;
    private final NativeAdListener listener;

    /**
     * The context and keywords are ignored, and only load success or failure is ever sent, though
     * the real SDK also reports impressions and clicks.
     */
    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
    }

    public void load() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(InMobiSdk.getAccountId(), String.valueOf(placementId))) {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                } else {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                }
            }
        });
    }

    public String getAdTitle() {
        return "InMobi";
    }

    public String getAdDescription() {
        return "An ad from InMobi";
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdCtaText() {
        return "Open";
    }

    public String getAdLandingPageUrl() {
        return null;
    }

    public float getAdRating() {
        return 0;
    }
}
