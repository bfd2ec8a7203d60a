/*
 * Adapts MoPub interstitials. init builds a MoPubInterstitial for the activity with the app key as
 * the ad unit, applies keywords, attaches this provider as listener and loads, and SDK events
 * forward to the base class. destroy is the teardown used by init before a rebuild, by DESTROY and
 * by stop; it destroys the SDK object and clears the field so later calls see null.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * This class handles MoPub events.
 */
public class ProviderMoPub extends InterstitialProviderBase implements MoPubInterstitial.InterstitialAdListener {

    private MoPubInterstitial mInterstitial;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    protected ProviderMoPub(String adType, Map<String, AdProviderDTO> allProviders,
                            InterstitialAdsManager manager) {
        super(adType, allProviders, manager);
    }

    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            // Detection loads the SDK's common MoPub class rather than the interstitial class.
            Class.forName("com.mopub.common.MoPub");
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    @Override
    protected void init(Activity activity) {

        Activity currentActivity = this.mActivity.get();

        // Unlike the reuse checks in some other providers, a reused but not-ready interstitial is
        // not reloaded here; a load happens only on a rebuild.
        if (currentActivity == null || !currentActivity.equals(activity) || this.mInterstitial == null) {
            this.mActivity = new WeakReference<Activity>(activity);
            // The previous interstitial is destroyed before being replaced, so at most one SDK
            // object is held.
            this.destroy();

            String appKey = getProvider().getAppKey();

            this.mInterstitial = new MoPubInterstitial(activity, appKey);

            String keywords = interstitialAdsManager.getWelviToContext().getTargetingParam("keywords");
            if (keywords != null) {
                this.mInterstitial.setKeywords(keywords);
            }

            // The listener is attached before the load so that the load result reaches this
            // provider.
            this.mInterstitial.setInterstitialAdListener(ProviderMoPub.this);
            this.mInterstitial.load();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && this.mInterstitial != null && this.mInterstitial.isReady();
    }

    @Override
    public void showAd() {
        if (this.mInterstitial == null) {
            showFailed();
        } else {
            this.mInterstitial.show();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (this.mInterstitial == null) { return; }

        switch (action) {
            case RESUME:
                // RESUME goes through the base initializeProviderSDK with the resumed activity;
                // DESTROY tears the interstitial down.
                this.initializeProviderSDK(activity);
                break;
            case DESTROY:
                this.destroy();
                break;
        }
    }

    @Override
    public void stop() {
        this.destroy();
    }

    private void destroy() {
        if (this.mInterstitial != null) {
            this.mInterstitial.destroy();
            this.mInterstitial = null;
        }
    }


    /* ------- Events ------ */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
        loadSuccess();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // The error code's string form becomes the failure message.
        loadFail(errorCode.toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
        start();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        click();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
        close();
    }
}
