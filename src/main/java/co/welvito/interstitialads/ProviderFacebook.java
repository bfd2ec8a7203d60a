/*
 * Wraps the Facebook Audience Network interstitial. init registers test devices, creates the ad
 * with the provider's app key and starts a load, and the listener callbacks forward display,
 * dismiss, error, load and click events to the base class. lastLoadDate records when the last load
 * finished, and isAvailable refuses an ad older than CACHE_LIMIT_TIME and starts a fresh load.
 * stop destroys the SDK ad and clears the field.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Date;
import java.util.Map;

/** Provider of the classes needed to handle Facebook events.
 */
public class ProviderFacebook extends InterstitialProviderBase implements InterstitialAdListener {

    private static final long CACHE_LIMIT_TIME = 1800000L; // 1800000 ms = 30 minutes
    private InterstitialAd interstitialAd;
    /**
     * Set at construction, so until onAdLoaded resets it the age of a cached ad is measured from
     * construction time.
     */
    private Date lastLoadDate = new Date();

    protected ProviderFacebook(String adType, Map<String, AdProviderDTO> allProviders, InterstitialAdsManager manager) {
        super(adType, allProviders, manager);
    }

    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.facebook.ads.InterstitialAd");
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    @Override
    protected void init(Activity activity) {
        // Register test devices
        AdSettings.addTestDevice("5659672bc118374a2bd0c243e066382f");
        AdSettings.addTestDevice("379e2ce0-4742-46e9-908e-c0246b4649db");
        AdSettings.addTestDevice("356b4fce-1560-40fd-8956-ef5403e562a8");

        // A new ad object is built on every init call.
        this.interstitialAd = new InterstitialAd(activity, this.getProvider().getAppKey());

        this.interstitialAd.setAdListener(this);
        this.interstitialAd.loadAd();
    }

    private boolean isCacheExpired() {
        // Uses >=, so an ad loaded at time t counts as expired when checked at exactly t +
        // 1,800,000 ms.
        return (((new Date()).getTime() - this.lastLoadDate.getTime()) >= CACHE_LIMIT_TIME);
    }

    @Override
    public boolean isAvailable() {
        boolean canShow = super.isAvailable()
                && (this.interstitialAd != null && this.interstitialAd.isAdLoaded());

        // Returns canShow directly unless the ad is both showable and expired; an ad that is not
        // loaded gives false without a reload.
        if (!(canShow && isCacheExpired())) { return canShow; }

        // cached ad is too old: reload it and report it as unavailable
        this.interstitialAd.loadAd();

        return false;
    }

    @Override
    public void showAd() {
        if (interstitialAd != null) {
            this.interstitialAd.show();
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (this.interstitialAd == null) { return; }

        switch (action) {
            case RESUME:
                // RESUME goes through the base initializeProviderSDK with the resumed activity;
                // DESTROY destroys the SDK ad but leaves the field set.
                initializeProviderSDK(activity);
                break;
            case DESTROY:
                this.interstitialAd.destroy();
                break;
        }
    }

    @Override
    public void stop() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
    }

    /* ------- Events -------*/

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        start();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        close();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Every SDK error is reported through loadFail with the SDK's message.
        loadFail(error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The load time is reset before loadSuccess, so any availability check made during that
        // call sees a fresh ad.
        this.lastLoadDate = new Date();
        loadSuccess();
    }

    @Override
    public void onAdClicked(Ad ad) {
        click();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
