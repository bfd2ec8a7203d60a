/*
 * Adapts the Avocarrot interstitial SDK to the shared provider base. init loads an interstitial
 * from the SDK pool for the given activity, and the SDK callbacks at the end of the class forward
 * load, open, click and close events to the base class. showAd and isAvailable read the same
 * interstitial field. Targeting values from the manager's context are pushed into global Avocarrot
 * settings before each new load. The interstitial is rebuilt only when the activity changed, the
 * earlier activity was collected, or the field was cleared by DESTROY or stop.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;

import com.avocarrot.sdk.Avocarrot;
import com.avocarrot.sdk.interstitial.InterstitialAd;
import com.avocarrot.sdk.interstitial.InterstitialAdPool;
import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;
import com.avocarrot.sdk.mediation.Gender;
import com.avocarrot.sdk.mediation.ResponseStatus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;

/*
* Provider of the classes needed to handle Avocarrot events.
 */
public class ProviderAvocarrot extends InterstitialProviderBase implements InterstitialAdCallback {
    
    private InterstitialAd mAvocarrotInterstitial;
    /**
     * Held weakly so the provider does not keep a finished activity alive; it starts empty, so the
     * first init always builds an interstitial.
     */
    protected WeakReference<Activity> mActivity = new WeakReference<>(null);

    public ProviderAvocarrot(String adType, Map<String, AdProviderDTO> allProviders, InterstitialAdsManager manager) {
        super(adType, allProviders, manager);
    }

    /**
     * Detects the SDK by loading one of its classes by name; a missing class yields false instead
     * of an exception.
     */
    protected static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.avocarrot.sdk.interstitial.InterstitialAd");
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    @Override
    protected void init(Activity activity) {
        Activity currentActivity = this.mActivity.get();
        // An existing interstitial is reused only when it is still set and was built for this same
        // activity.
        if (currentActivity == null || !currentActivity.equals(activity) || this.mAvocarrotInterstitial == null) {
            this.mActivity = new WeakReference<>(activity);

            String appKey = this.getProvider().getAppKey();

            // Targeting is applied first so the global settings are already in place when the pool
            // load starts.
            setTargetingParams();
            this.mAvocarrotInterstitial = InterstitialAdPool.load(activity, appKey, ProviderAvocarrot.this);
        }
        // Runs on both paths: a reused interstitial that is not ready, or a freshly loaded one
        // that is not yet ready, is asked to reload.
        if (isAvailable() == false) {
            this.mAvocarrotInterstitial.reloadAd();
        }
    }

    @Override
    public boolean isAvailable() {
        // False while the field is null, so after stop or DESTROY the provider reports nothing to
        // show until init runs again.
        return super.isAvailable() && this.mAvocarrotInterstitial != null && this.mAvocarrotInterstitial.isReady();
    }

    @Override
    public void showAd() {
        // Without an interstitial the failure is reported through the base class instead of
        // throwing.
        if (mAvocarrotInterstitial == null) {
            showFailed();
        } else {
            this.mAvocarrotInterstitial.showAd();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (this.mAvocarrotInterstitial != null) {
            switch (action) {
                case RESUME:
                    this.mAvocarrotInterstitial.onActivityResumed();
                    break;
                case PAUSE:
                    this.mAvocarrotInterstitial.onActivityPaused();
                    break;
                case DESTROY:
                    this.mAvocarrotInterstitial.onActivityDestroyed();
                    // Clearing the field makes later lifecycle calls no-ops and forces the next
                    // init to build a new interstitial.
                    this.mAvocarrotInterstitial = null;
                    break;
            }
        }
    }

    @Override
    public void stop() {
        if (this.mAvocarrotInterstitial != null) {
            this.mAvocarrotInterstitial = null;
        }
    }

    private void setTargetingParams() {
        WelviToContext context = this.interstitialAdsManager.getWelviToContext();
        String userInterests = context.getTargetingParam("interests");
        String userGender = context.getTargetingParam("gender");
        String userBirthday = context.getTargetingParam("birthday");

        // set user interests
        if (userInterests != null) {
            // Interests are comma-separated: "music,sport" becomes ["music", "sport"], and an
            // empty string still gives a list with one empty entry.
            Avocarrot.setUserInterests(Arrays.asList(userInterests.split(",")));
        }

        // set user gender
        if (userGender != null && userGender.length() != 0) {
            // Matching is exact and lowercase, so "Male" or any other non-empty value maps to
            // OTHER.
            switch (userGender) {
                case "male":
                    Avocarrot.setUserGender(Gender.MALE);
                    break;
                case "female":
                    Avocarrot.setUserGender(Gender.FEMALE);
                    break;
                default:
                    Avocarrot.setUserGender(Gender.OTHER);
                    break;
            }
        }

        // set user birthday
        if (userBirthday != null && userBirthday.length() != 0) {
            Avocarrot.setUserBirthday(TargetingParam.birthdayToDate(userBirthday));
        }

    }


    public void onAdLoaded(InterstitialAd interstitialAd) {
        loadSuccess();
    }

    public void onAdFailed(InterstitialAd interstitialAd, ResponseStatus responseStatus) {
        // A null status is reported with the text "No fill".
        loadFail((responseStatus != null) ? responseStatus.toString() : "No fill");
    }

    public void onAdOpened(InterstitialAd interstitialAd) {
        start();
    }

    public void onAdClicked(InterstitialAd interstitialAd) {
        click();
    }

    public void onAdClosed(InterstitialAd interstitialAd) {
        close();
    }

}
