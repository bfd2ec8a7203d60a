/*
 * The banner container builds its provider list on the first load from the banner rows of a
 * WelviToContext, keeping only rows whose network is installed and supported on this device. Each
 * load walks that list by index. request hands the current provider to init, and the provider
 * answers through providerLoaded or providerFailed. Those two act only when the answering provider
 * is still the current one, so a late answer from an earlier provider is ignored. A runnable on
 * the main looper repeats the load; pause and destroy cancel it, and resume re-arms it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner strip. Each load asks the banner providers, highest weight first, until one fills,
 * and shows that provider's view; every refresh interval the load is repeated.
 */
public class BannerAdContainer extends LinearLayout {

    /**
     * The activity whose WelviToContext serves this banner.
     */
    final Activity activity;
    /**
     * Null until the first loadNextAd, and update skips providers while it is null, so lifecycle
     * calls made before the first load reach no network.
     */
    private List<BannerProviderBase> providers;
    /**
     * Index of the provider asked last; it equals providers.size() once every provider has failed,
     * so isCurrent is false for all of them until the next load.
     */
    private int providerIndex = 0;
    private int refreshInterval = 0;
    /**
     * Bound to the main looper, so the refresh load always runs on the UI thread, whichever thread
     * scheduled it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs a full load, and loadNextAd schedules the next refresh itself, so loads keep repeating
     * while the interval is positive.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadNextAd();
        }
    };

    public BannerAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException when the view is inflated with a context that is not
        // an Activity.
        activity = (Activity) context;
    }

    /**
     * @param seconds time between loads; 0 loads only when asked
     */
    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public void loadNextAd() {
        if (providers == null) {
            providers = createProviders();
        }
        // Scheduling before the request makes the interval count from the start of this load, not
        // from when a provider fills: with 30 seconds, the next load starts 30 s after this call
        // even if the waterfall takes 5 s.
        scheduleRefresh();
        // Every load starts again at the highest-weight provider.
        request(0);
    }

    public void resume() {
        update(ProviderUpdateAction.RESUME);
        // Re-arms the timer even if nothing has loaded yet; when the timer fires, loadNextAd
        // builds the list.
        scheduleRefresh();
    }

    public void pause() {
        // Cancelled first so that no refresh loads while paused; only resume or loadNextAd starts
        // the timer again.
        handler.removeCallbacks(refresh);
        update(ProviderUpdateAction.PAUSE);
    }

    public void destroy() {
        handler.removeCallbacks(refresh);
        update(ProviderUpdateAction.DESTROY);
    }

    private List<BannerProviderBase> createProviders() {
        List<BannerProviderBase> list = new ArrayList<>();
        // When the SDK's context serves another activity, a new context is built here, so the
        // settings are read and parsed again.
        for (AdProviderDTO dto : WelviTo.getWelviToContextForBanner(activity).getProviders("banner")) {
            BannerProviderBase provider = create(dto);
            // A provider whose minimum API level is above the device's is left out; the base class
            // default is 14.
            if (provider != null && Build.VERSION.SDK_INT >= provider.getMinAndroidApiVer()) {
                // The back reference is what loadSuccess and failLoad use to report to this
                // container.
                provider.mBac = this;
                list.add(provider);
            }
        }
        return list;
    }

    private static BannerProviderBase create(AdProviderDTO dto) {
        // Names are matched exactly, including case; an unknown name or a network whose SDK
        // classes are absent gives null, and createProviders skips that row.
        switch (dto.getProviderName()) {
            case "InMobi":
                return ProviderInMobi.isProviderInstalled() ? new ProviderInMobi(dto) : null;
            case "MoPub":
                return ProviderMoPub.isProviderInstalled() ? new ProviderMoPub(dto) : null;
            case "myTarget":
                return ProviderMyTarget.isProviderInstalled() ? new ProviderMyTarget(dto) : null;
            case "RevMob":
                return ProviderRevMob.isProviderInstalled() ? new ProviderRevMob(dto) : null;
            case "Smaato":
                return ProviderSmaato.isProviderInstalled() ? new ProviderSmaato(dto) : null;
            case "StartApp":
                return ProviderStartApp.isProviderInstalled() ? new ProviderStartApp(dto) : null;
            default:
                return null;
        }
    }

    private void scheduleRefresh() {
        // Removing first keeps at most one refresh pending, so repeated loadNextAd or resume calls
        // do not stack timers.
        handler.removeCallbacks(refresh);
        // With an interval of 0 or below nothing is posted, so loads happen only when loadNextAd
        // is called.
        if (refreshInterval > 0) {
            // The long factor keeps the product from overflowing int for large second counts.
            handler.postDelayed(refresh, refreshInterval * 1000L);
        }
    }

    /**
     * Asks the provider at the index for an ad; past the last one the strip waits for the next
     * refresh.
     */
    private void request(int index) {
        providerIndex = index;
        // This also covers an empty list: the first request logs and stops.
        if (index >= providers.size()) {
            AdsATALog.i("#BANNER NOTIFICATION: no provider filled");
            return;
        }
        BannerProviderBase provider = providers.get(index);
        // the views of the last load go, so a provider can add its view again
        removeAllViews();
        try {
            // If init throws, failLoad calls providerFailed, which requests the next provider
            // within this same call, so a run of throwing providers recurses once per provider.
            provider.init(getContext());
        } catch (Exception e) {
            provider.failLoad(e.toString());
        }
    }

    private boolean isCurrent(BannerProviderBase provider) {
        // Compares by identity; the bounds check matters once the list is exhausted and
        // providerIndex equals its size.
        return providerIndex < providers.size() && providers.get(providerIndex) == provider;
    }

    void providerLoaded(BannerProviderBase provider) {
        if (isCurrent(provider)) {
            // Clears the strip so only the view of the provider that filled remains.
            removeAllViews();
            provider.adToView();
        }
    }

    void providerFailed(BannerProviderBase provider) {
        if (isCurrent(provider)) {
            // Advances the waterfall: with three providers, a failure of index 0 asks provider 1;
            // if provider 2 also fails, request(3) logs and waits for the refresh.
            request(providerIndex + 1);
        }
    }

    private void update(ProviderUpdateAction action) {
        if (providers != null) {
            for (BannerProviderBase provider : providers) {
                // Passes the activity captured at construction, not whichever activity is
                // currently resumed.
                provider.updateProviderSDK(action, activity);
            }
        }
    }
}
