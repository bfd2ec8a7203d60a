// Stand-in for Facebook Audience Network: a native ad; it fills when the placement id is set, with
// the network's name in its texts and no images.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.AdNetwork;

public class NativeAd implements Ad {

    public static class Image {
        public String getUrl() {
            return null;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    private final String placementId;
    private AdListener listener;
    private View registeredView;

    /**
     * The context is ignored here, though the real SDK loads with it.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(placementId)) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public String getAdTitle() {
        return "Facebook";
    }

    public String getAdBody() {
        return "An ad from Facebook";
    }

    public Image getAdIcon() {
        return new Image();
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** A tap on the view is the ad's click. */
    public void registerViewForInteraction(View view) {
        // No landing page opens and no impression is logged, unlike the real SDK; the tap only
        // calls onAdClicked and replaces the view's own click listener.
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }
}
