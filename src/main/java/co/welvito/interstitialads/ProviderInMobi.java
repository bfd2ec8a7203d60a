/*
 * Adapts InMobi interstitials. init initializes the InMobi SDK with the app id, builds an
 * interstitial whose placement id is the app key parsed as a long, applies targeting from the
 * manager's context, and loads when no ready ad exists. The listener callbacks forward load,
 * reward, display, dismiss and leave-application events to the base class, with leaving the
 * application counted as a click. The interstitial is rebuilt only when the activity changed, the
 * earlier activity was collected, or stop cleared the field.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

/*
* Provider of the classes needed to handle InMobi events.
 */
public final class ProviderInMobi extends InterstitialProviderBase implements InMobiInterstitial.InterstitialAdListener2 {

    private InMobiInterstitial mInterstitialAd;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public ProviderInMobi(String adType, Map<String, AdProviderDTO> allProviders, InterstitialAdsManager manager) {
        super(adType, allProviders, manager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 15;
    }

    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.inmobi.ads.InMobiInterstitial");
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    @Override
    protected void init(Activity activity) {
        Activity currentActivity = this.mActivity.get();

        if (currentActivity == null || !currentActivity.equals(activity) || this.mInterstitialAd == null) {
            this.mActivity = new WeakReference<>(activity);

            InMobiSdk.init(activity, getProvider().getAppId());

            // The app key must be numeric: "1234567890" becomes 1234567890L, and a non-numeric key
            // makes init throw NumberFormatException.
            this.mInterstitialAd = new InMobiInterstitial(activity, Long.parseLong(getProvider().getAppKey()), this);

            WelviToContext context = this.interstitialAdsManager.getWelviToContext();
            String keywords = context.getTargetingParam("keywords");
            String age = context.getTargetingParam("age");
            if(keywords != null) {
                this.mInterstitialAd.setKeywords(keywords);
            }
            if(age != null) {
                // Age must parse as an int: "25" sets 25, while "25.5" throws.
                InMobiSdk.setAge(Integer.parseInt(age));
            }

            String latitude = context.getTargetingParam("latitude");
            String longitude = context.getTargetingParam("longitude");
            // Both coordinates are required; if either is missing, no location is set.
            if(latitude != null && longitude != null) {
                InMobiSdk.setLocation(TargetingParam.getLocation(latitude, longitude));
            }

            String gender = context.getTargetingParam("gender");
            if (gender != null) {
                // Matching is case-sensitive: any value other than "male" and "female", including
                // "Male", leaves the gender unset.
                if (gender.equals("male")) {
                    InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                } else if (gender.equals("female")) {
                    InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
                }
            }
        }
        // Covers both a new interstitial and a reused one that is not ready; a ready reused ad is
        // not reloaded.
        if (isAvailable() == false) {
            this.mInterstitialAd.load();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && this.mInterstitialAd != null && this.mInterstitialAd.isReady();
    }

    @Override
    public void showAd() {
        if (mInterstitialAd == null) {
            showFailed();
        } else {
            this.mInterstitialAd.show();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (this.mInterstitialAd == null) { return; }

        switch (action) {
            case RESUME:
                // RESUME goes through the base initializeProviderSDK with the resumed activity;
                // other actions are ignored.
                this.initializeProviderSDK(activity);
                break;
        }
    }

    @Override
    public void stop() {
        // Only the field is cleared, so the next init sees null and builds a new interstitial.
        this.mInterstitialAd = null;
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
        this.loadFail(status.getMessage());
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        //This method is called when ad response is received from the server but not fully loaded.
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        this.loadSuccess();
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
        this.rewardComplete();
    }

    /**
     * A display failure is not forwarded to showFailed here.
     */
    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        start();
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {}

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        close();
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        // Leaving the application after interacting with the ad is reported as a click.
        this.click();
    }
}
