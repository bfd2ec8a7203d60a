// Stand-in for the MoPub SDK: native requests; a static ad fills when the ad unit id is set.
package com.mopub.nativeads;

import android.content.Context;

import standin.AdNetwork;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * The renderer is ignored here, whereas the MoPub SDK draws loaded ads with the registered
     * renderers.
     */
    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters parameters) {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdNetwork.fills(adUnitId)) {
                    listener.onNativeLoad(new NativeAd(new StaticNativeAd()));
                } else {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
