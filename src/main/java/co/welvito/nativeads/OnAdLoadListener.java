package co.welvito.nativeads;

import java.util.List;

/**
 * Results of a native ad load.
 */
public interface OnAdLoadListener {

    void onAdLoaded(List<NativeAd> ads);

    void onLoadAdFailed(String message, NativeAdProvider provider);
}
