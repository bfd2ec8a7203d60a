/*
 * Base class for one native ad network. A subclass implements loadAd(count) and hands its ads to
 * adLoadSuccess, which forwards them to the listener given at construction; NativeAdsManager
 * passes itself as that listener.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

import java.util.Collections;
import java.util.List;

/**
 * One ad network that loads native ads and reports them to its listener.
 */
public abstract class NativeAdProvider {

    protected final Context context;
    protected final AdProviderDTO provider;
    protected final NativeAdsManager nativeAdsManager;
    protected final OnAdLoadListener onAdLoadListener;

    protected NativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        this.context = context;
        this.provider = provider;
        this.nativeAdsManager = nativeAdsManager;
        this.onAdLoadListener = onAdLoadListener;
    }

    public abstract void loadAd(int count);

    /**
     * NativeAdsManager drops a provider whose value here is above Build.VERSION.SDK_INT; a
     * subclass may return a higher level.
     */
    int getMinAndroidApiVer() {
        return 14;
    }

    List<NativeAd> getAds(NativeAd ad) {
        return Collections.singletonList(ad);
    }

    void adLoadSuccess(List<NativeAd> ads) {
        onAdLoadListener.onAdLoaded(ads);
    }
}
