/*
 * Loads one InMobi native ad at a time and needs an Activity context. The constructor initialises
 * the SDK with the provider's app ID and keeps the app key as a numeric placement ID. loadAd
 * creates an InMobiNative, sets keyword targeting and starts the load. Both load callbacks clear
 * nativeAd so another load can start, one after wrapping the ad and the other after reporting a
 * reason. The remaining listener callbacks take no action.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

public final class InMobiNativeAdProvider extends NativeAdProvider implements InMobiNative.NativeAdListener {

    private InMobiNative nativeAd;

    private String placementId;

    static boolean isProviderInstalled() {
        boolean isInstalled = false;
        try {
            Class.forName("com.inmobi.ads.InMobiNative");
            isInstalled = true;
        } catch (ClassNotFoundException ignore) {}
        return isInstalled;
    }

    /**
     * Reports API level 15 as the minimum Android version for this provider.
     */
    @Override
    int getMinAndroidApiVer() {
        return 15;
    }

    protected InMobiNativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, id, provider, nativeAdsManager, onAdLoadListener);

        // Without an Activity the failure is reported from inside the constructor and placementId
        // stays null. Every later loadAd therefore fails with the empty-placement message.
        if (!(context instanceof Activity)) {
            onAdLoadListener.onLoadAdFailed("InMobi native load fail. Need Activity", this);
            return;
        } else {
            // The app ID initialises the SDK, while the app key is kept as the placement.
            InMobiSdk.init((Activity) context, provider.getAppId());

            placementId = provider.getAppKey();
        }
    }

    @Override
    public void loadAd(int count) {
        if (placementId == null || placementId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("InMobi native load fail. PLACEMENT_ID is empty", this);
            return;
        }
        if (nativeAd != null) {
            onAdLoadListener.onLoadAdFailed("InMobi is already instantiated", this);
            return;
        }

        // The Activity cast relies on the constructor check: a non-Activity context leaves
        // placementId null, so loadAd returns before reaching this line. Long.parseLong throws
        // NumberFormatException for a non-numeric placement such as "abc".
        nativeAd = new InMobiNative((Activity) context, Long.parseLong(placementId), this);
        WelviToContext welviToContext = nativeAdsManager.getWelviToContext();
        // Keywords come directly from the "keywords" targeting parameter, which may be null.
        nativeAd.setKeywords(welviToContext.getTargetingParam("keywords"));
        nativeAd.load();
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        // The loaded ad is wrapped and delivered, then the field is cleared so the pending-request
        // guard allows a new load.
        adLoadSuccess(getAds(new InMobiNativeAd(context, inMobiNative)));
        nativeAd = null;
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        String errorMessage = "InMobi: " + inMobiAdRequestStatus.getMessage();
        // NO_FILL is reported as "No Fill"; any other status becomes "InMobi: " followed by the
        // status message.
        if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
            errorMessage = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(errorMessage, this);

        nativeAd = null;
    }

    /**
     * These full-screen, impression, click, media and status callbacks need no handling in this
     * provider.
     */
    @Override
    public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

    }

    @Override
    public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdImpressed(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdClicked(InMobiNative inMobiNative) {

    }

    @Override
    public void onMediaPlaybackComplete(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdStatusChanged(InMobiNative inMobiNative) {

    }
}
