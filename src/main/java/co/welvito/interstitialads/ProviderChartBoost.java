/*
 * Drives the Chartboost SDK, which is configured through static calls and one delegate, by way of
 * a ListenerAdapter obtained from SingleListenerAdapterBase.getInstance. init registers this
 * provider for load events, starts the SDK with app id and key, installs the adapter's delegate
 * and caches an interstitial at the location from getAdLocation. showAd registers this provider
 * for show events on the adapter before showing. The delegate's callbacks call the adapter's base
 * methods, and this provider receives load and show events through the OnSingleListener interfaces
 * it registered for, forwarding each to the provider base. Lifecycle actions map onto Chartboost's
 * static activity callbacks.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Map;

/**
 * This class handles ChartBoost events.
 */
public class ProviderChartBoost extends InterstitialProviderBase
        implements SingleListenerAdapterBase.OnSingleListenerLoadEvents, SingleListenerAdapterBase.OnSingleListenerShowEvents {

    protected ProviderChartBoost(String adType, Map<String, AdProviderDTO> allProviders,
                                 InterstitialAdsManager manager) {
        super(adType, allProviders, manager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 9;
    }

    @Override
    protected void init(Activity activity) {
        // The adapter is looked up by class; showAd repeats the same lookup, and show events reach
        // this provider only through the adapter it registers with there.
        ListenerAdapter listener = (ListenerAdapter) SingleListenerAdapterBase.getInstance(ListenerAdapter.class);
        listener.addLoadEventsListener(this);

        // Order matters here: the SDK is started and the delegate installed before the activity
        // callbacks and the cache request, so cache results reach the adapter.
        Chartboost.startWithAppId(activity, getProvider().getAppId(), getProvider().getAppKey());
        Chartboost.setDelegate(listener.getAdListener());
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);

        // The result arrives later through didCacheInterstitial or didFailToLoadInterstitial on
        // the adapter's delegate.
        Chartboost.cacheInterstitial(getAdLocation());
    }

    @Override
    public boolean isAvailable() {
        // Checks the cache at the same location that init cached, so both must agree on
        // getAdLocation.
        return super.isAvailable() && Chartboost.hasInterstitial(getAdLocation());
    }

    @Override
    public void showAd() {
        // If a Chartboost view is already on screen, the failure is reported instead of showing a
        // second one.
        if (Chartboost.isAnyViewVisible()) {
            showFailed();
        } else {
            ListenerAdapter listener = (ListenerAdapter) SingleListenerAdapterBase.getInstance(ListenerAdapter.class);
            // Registered for show events before the show call so display, click and close
            // callbacks from this show reach this provider.
            listener.show(this);
            Chartboost.showInterstitial(getAdLocation());
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Lifecycle forwarding is skipped entirely while initializationState is 0.
        if (this.initializationState != 0) {
            switch (action) {
                // PAUSE sends pause then stop, and RESUME sends start then resume, the reverse
                // order.
                case PAUSE:
                    Chartboost.onPause(activity);
                    Chartboost.onStop(activity);
                    break;
                case RESUME:
                    Chartboost.onStart(activity);
                    Chartboost.onResume(activity);
                    break;
                case DESTROY:
                    Chartboost.onDestroy(activity);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void stop() {
        // stop takes the activity from the manager's context rather than a passed one and runs the
        // full pause, stop, destroy sequence.
        Activity activity = this.interstitialAdsManager.getWelviToContext().getActivity();
        Chartboost.onPause(activity);
        Chartboost.onStop(activity);
        Chartboost.onDestroy(activity);
    }

    protected static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.chartboost.sdk.Chartboost");
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    private String getAdLocation() {
        // Gives "Default" when there is no manager or the manager's ad type is "interstitial"; for
        // a manager with any other ad type, this provider's own mAdType is the location.
        return (interstitialAdsManager == null || interstitialAdsManager.getAdType().equals("interstitial") ? "Default" : mAdType);
    }

    /* ------- Load Events ------ */

    @Override
    public void onLoadSuccess() {
        loadSuccess();
    }

    @Override
    public void onLoadFail(String errorMsg) {
        loadFail(errorMsg);
    }

    /* ------- Show Events ------ */

    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public void onClick() {
        click();
    }

    @Override
    public void onRewardComplete() {
        rewardComplete();
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }

    /**
     * Helper class to handle ChartBoost events
     */
    //Some of these events are unnecessary
    public static class ListenerAdapter extends SingleListenerAdapterBase {
        /**
         * Returned from shouldDisplayRewardedVideo, so rewarded videos are refused until
         * rewardedInit sets it to true.
         */
        boolean isRewardedInitialized = false;

        /**
         * Every callback ignores the location and forwards to the adapter's base methods, so
         * interstitial and rewarded events arrive the same way.
         */
        private ChartboostDelegate adListener = new ChartboostDelegate() {
            public void didCacheInterstitial(String location) {
                loadSuccess();
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                loadFail(error.toString());
            }

            public void didCloseInterstitial(String location) {
                close();
            }

            public void didClickInterstitial(String location) {
                click();
            }

            public void didDisplayInterstitial(String location) {
                start();
            }

            public boolean shouldDisplayRewardedVideo(String location) {
                return isRewardedInitialized;
            }

            public void didCacheRewardedVideo(String location) {
                loadSuccess();
            }

            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                loadFail(error.toString());
            }

            // For rewarded videos close is reported from dismiss alone; didCloseRewardedVideo
            // below reports nothing.
            public void didDismissRewardedVideo(String location) {
                close();
            }

            public void didCloseRewardedVideo(String location) {
            }

            public void didClickRewardedVideo(String location) {
                click();
            }

            public void didCompleteRewardedVideo(String location, int reward) {
                rewardComplete();
            }

            public void didDisplayRewardedVideo(String location) {
                start();
            }
        };

        protected ListenerAdapter() {
        }

        public void rewardedInit() {
            isRewardedInitialized = true;
        }

        public ChartboostDelegate getAdListener() {
            return adListener;
        }

        protected static SingleListenerAdapterBase instance;
    }


}
