package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;
// com.my.target.nativeads.NativeAd is written fully qualified: it clashes with co.welvito.nativeads.NativeAd

/**
 * Keeps at most one myTarget native ad in flight, and clears it on both success and failure.
 */
public class MyTargetNativeAdProvider extends NativeAdProvider implements com.my.target.nativeads.NativeAd.NativeAdListener {

    private com.my.target.nativeads.NativeAd nativeAd;
    private String slotId;

    static boolean isProviderInstalled() {
        boolean isInstalled = false;
        try {
            Class.forName("com.my.target.nativeads.NativeAd");
            isInstalled = true;
        } catch (ClassNotFoundException ignore) {
        }
        return isInstalled;
    }

    public MyTargetNativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, id, provider, nativeAdsManager, onAdLoadListener);

        slotId = provider.getAppId();
    }

    @Override
    public void loadAd(int count) {
        if (slotId == null || slotId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("myTarget native load fail. slot id is empty", this);
            return;
        } else if (nativeAd != null) {
            onAdLoadListener.onLoadAdFailed("myTarget is already instantiated", this);
            return;
        }

        // The slot id must parse as an int, as for the myTarget banner.
        nativeAd = new com.my.target.nativeads.NativeAd(Integer.parseInt(slotId), context);
        nativeAd.setListener(this);
        nativeAd.load();
    }

    @Override
    public void onLoad(com.my.target.nativeads.NativeAd ad) {
        adLoadSuccess(getAds(new MyTargetNativeAd(context, ad)));
        nativeAd = null;
    }

    @Override
    public void onNoAd(String reason, com.my.target.nativeads.NativeAd ad) {
        onAdLoadListener.onLoadAdFailed("myTarget: " + reason, this);
        nativeAd = null;
    }
}
