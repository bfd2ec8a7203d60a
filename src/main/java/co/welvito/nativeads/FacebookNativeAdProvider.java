/*
 * Requests one Facebook native ad at a time and reports the outcome to the shared load listener.
 * nativeAd is non-null only while a request is pending, so loadAd refuses to start a second
 * request. Every completion path (error, mismatched ad, success) clears nativeAd. A successful ad
 * is wrapped in FacebookNativeAd and kept in welviToNativeAd so later click callbacks can be
 * forwarded to it.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
// com.facebook.ads.NativeAd is written fully qualified: it clashes with co.welvito.nativeads.NativeAd

public class FacebookNativeAdProvider extends NativeAdProvider implements AdListener {

    private NativeAd welviToNativeAd;
    private com.facebook.ads.NativeAd nativeAd;
    private String placement;

    static boolean isProviderInstalled() {
        boolean isInstalled = false;
        try {
            Class.forName("com.facebook.ads.NativeAd");
            isInstalled = true;
        } catch (ClassNotFoundException ignore) {
        }
        return isInstalled;
    }

    public FacebookNativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, id, provider, nativeAdsManager, onAdLoadListener);

        // Registers fixed device identifiers as test devices with the SDK. This runs on every
        // construction.
        AdSettings.addTestDevice("5659672bc118374a2bd0c243e066382f");
        AdSettings.addTestDevice("379e2ce0-4742-46e9-908e-c0246b4649db");
        AdSettings.addTestDevice("356b4fce-1560-40fd-8956-ef5403e562a8");

        // The provider's app key serves as the placement ID. It is checked for emptiness in
        // loadAd, not here.
        placement = provider.getAppKey();
    }

    @Override
    public void loadAd(int count) {
        // Both guards report through the listener and return without throwing.
        if (placement == null || placement.length() == 0) {
            onAdLoadListener.onLoadAdFailed("Facebook native load fail. placement is empty", this);
            return;
        }
        // A non-null nativeAd means an earlier request has not completed yet.
        if (nativeAd != null) {
            onAdLoadListener.onLoadAdFailed("Facebook is already instantiated", this);
            return;
        }

        nativeAd = new com.facebook.ads.NativeAd(context, placement);
        // The listener is attached before loadAd starts, so every callback from this request
        // reaches this object.
        nativeAd.setAdListener(this);

        nativeAd.loadAd();

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String errorMessage = "Facebook: " + adError.getErrorMessage();
        // No-fill errors are reported as a fixed "No Fill"; any other error becomes "Facebook: "
        // followed by the SDK's message.
        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
            errorMessage = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(errorMessage, this);
        // Clearing the request after reporting lets the next loadAd proceed.
        nativeAd = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only the ad created by the current request is accepted. Any other ad is reported as a
        // failure and still frees the request slot.
        if (!ad.equals(nativeAd)) {
            onAdLoadListener.onLoadAdFailed("Facebook: Invalid ad", this);
            nativeAd = null;
            return;
        }

        // welviToNativeAd outlives the nativeAd reset below, so onAdClicked can still forward clicks
        // after loading ends.
        welviToNativeAd = new FacebookNativeAd(context, nativeAd);

        adLoadSuccess(getAds(welviToNativeAd));
        // The wrapper already holds its own reference to the Facebook ad, so clearing this field
        // only frees the guard for a new request.
        nativeAd = null;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks that arrive before any successful load are ignored.
        if (welviToNativeAd != null) {
            welviToNativeAd.displayAndHandleClick(context);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
