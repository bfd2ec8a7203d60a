package co.welvito.init;

import android.app.Activity;

import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.WelviToContext;
import co.welvito.interstitialads.DefaultInterstitialListener;
import co.welvito.interstitialads.InterstitialAdProviderPopulateAdapter;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.logger.AdsATALog;

/**
 * The app's entry to the ad library: interstitials through the InterstitialAdsManager, and the
 * context the banners use.
 */
public final class WelviTo {

    private static WelviToContext welviToContext;
    private static InterstitialAdsManager interstitialAdsManager;
    private static DefaultInterstitialListener interstitialListener;

    private WelviTo() {
    }

    /**
     * Builds the context and the interstitial waterfall for the activity and starts loading. The
     * app key and ad types named the app to the ad service, which is not rebuilt: the providers
     * come from res/raw/ad_providers.json.
     */
    public static void initializeSDK(Activity activity, String appKey, int adTypes) {
        // The manager replaced here stops, so its retries end with the screen it was built for.
        if (interstitialAdsManager != null) {
            interstitialAdsManager.stop();
        }
        welviToContext = new WelviToContext(activity, interstitialListener);
        interstitialAdsManager = new InterstitialAdsManager(welviToContext);
        interstitialAdsManager.createProviderPriorityLists("interstitial",
                new InterstitialAdProviderPopulateAdapter(interstitialAdsManager), true);
    }

    public static void setLogging(boolean logging) {
        AdsATALog.setLogging(logging);
    }

    public static void setInterstitialListener(DefaultInterstitialListener listener) {
        interstitialListener = listener;
        if (welviToContext != null) {
            welviToContext.setInterstitialListener(listener);
        }
    }

    public static void showInterstitialAd() {
        if (interstitialAdsManager != null) {
            interstitialAdsManager.showInterstitial();
        }
    }

    /**
     * The resumed activity becomes the one the ads are shown in.
     */
    public static void onResume(Activity activity) {
        if (welviToContext != null) {
            welviToContext.setActivity(activity);
            interstitialAdsManager.updateProvidersSDK(ProviderUpdateAction.RESUME, activity);
        }
    }

    public static void onPause(Activity activity) {
        update(ProviderUpdateAction.PAUSE, activity);
    }

    public static void onDestroy(Activity activity) {
        update(ProviderUpdateAction.DESTROY, activity);
    }

    /**
     * Only the activity the ads are shown in pauses or destroys them; a screen left behind does not.
     */
    private static void update(ProviderUpdateAction action, Activity activity) {
        if (welviToContext != null && welviToContext.getActivity() == activity) {
            interstitialAdsManager.updateProvidersSDK(action, activity);
        }
    }

    /**
     * @param activity the activity that holds the banner
     * @return the SDK's context when it serves that activity, else a new one for it
     */
    public static WelviToContext getWelviToContextForBanner(Activity activity) {
        if (welviToContext != null && welviToContext.getActivity() == activity) {
            return welviToContext;
        }
        return new WelviToContext(activity, interstitialListener);
    }
}
