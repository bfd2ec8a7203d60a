/*
 * Connects the in-house interstitial class to the provider base. init creates one InterstitialAd
 * with this provider's ad type and this provider as its event listener, and its callbacks forward
 * load, show, click, close, show-failure and reward events to the base class. Availability and
 * showing read the same field, and stop clears it so the next init builds a new ad.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.inhouse.InterstitialAd;

import java.util.Map;

/*
 * This class handles ProviderId.INHOUSE events.
 */
public class ProviderInHouse extends InterstitialProviderBase implements InterstitialAdEventListener {

    protected InterstitialAd mInterstitialAd = null;

    public ProviderInHouse(String adType, Map<String, AdProviderDTO> allProviders,
                           InterstitialAdsManager manager) {
        super(adType, allProviders, manager);
    }

    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("co.welvito.inhouse.InterstitialAd");
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && this.mInterstitialAd != null && this.mInterstitialAd.isReadyToShow();
    }

    @Override
    protected void init(Activity activity) {
        // Created once; later init calls keep the existing ad even when a different activity is
        // passed.
        if (this.mInterstitialAd == null) {
            this.mInterstitialAd = new InterstitialAd(activity, getAdType(), ProviderInHouse.this);
        }
    }

    @Override
    public void showAd() {
        if (mInterstitialAd == null) {
            showFailed();
        } else {
            mInterstitialAd.showAd();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only RESUME is forwarded, handing the resumed activity to the ad; every other action is
        // ignored.
        if (this.mInterstitialAd == null) { return; }

        switch (action) {
            case RESUME:
                this.mInterstitialAd.resume(activity);
                break;
        }
    }

    @Override
    public void stop() {
        this.mInterstitialAd = null;
    }

    @Override
    public void onAdLoadSuccess(int adCount) {
        // The ad count is ignored; any successful load is reported as a single success.
        loadSuccess();
    }

    @Override
    public void onAdLoadFailure(String errorMessage) {
        loadFail(errorMessage);
    }

    @Override
    public void onAdShow() {
        start();
    }

    @Override
    public void onAdClick() {
        click();
    }

    @Override
    public void onAdClose() {
        close();
    }

    @Override
    public void onAdShowFailed() {
        showFailed();
    }

    @Override
    public void onAdRewardComplete() {
        rewardComplete();
    }
}
