/*
 * Keeps an ordered list of interstitial providers and decides which one loads and which one shows.
 * createProviderPriorityLists fills the list from an adapter, initializeAllProviders starts
 * loading, and providers report back through providerLoadedSuccess, the RTB callbacks and the
 * notify methods. Loading pauses at the limit and is resumed from isAvailable, from
 * findProviderToShowAd and, while nothing has loaded, from a timed retry. findProviderToShowAd
 * walks the list from a shared cursor, adProviderIndex, which the RTB callbacks continue after
 * their asynchronous load; most listener callbacks are posted to the UI thread.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.welvito.common.WelviToContext;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.logger.LogApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the interstitial waterfall. Providers are tried in list order. Loading runs ahead until
 * ACTIVE_PROVIDER_LIMIT loads are counted, then the chain pauses. RTB providers load only when a
 * show is requested. State is held in plain fields used on the UI thread; the checkInitialization
 * worker only times the retries.
 */
public final class InterstitialAdsManager {

    private static final int REINIT_INTERVAL_SEC = 10;
    /**
     * With 2, the first counted load starts the next provider and the second leaves loading paused
     * until a show or an isAvailable call resets the count.
     */
    private static final int ACTIVE_PROVIDER_LIMIT = 2;
    /**
     * Limit flag of the current search, kept in a field so the asynchronous RTB callbacks continue
     * the search with the same setting.
     */
    private boolean isWithLimit;
    /**
     * LogApi of the current show attempt, shared with click and RTB callbacks; cleared when the ad
     * closes.
     */
    private LogApi logApi;
    private WelviToContext aContext = null;
    private List<InterstitialProvider> adProvidersList = new ArrayList<>();
    /**
     * Search cursor into adProvidersList; reset to 0 after a show or when it runs past the end,
     * and left in place while an RTB provider loads.
     */
    private int adProviderIndex = 0;
    /**
     * Fallback for displayInterstitial: the first provider once the list is built, then the latest
     * provider that loaded or was shown.
     */
    private InterstitialProvider reservedProvider = null;

    private boolean initializationStarted = false;
    private boolean firstAdLoad = true;
    /**
     * Set once the last provider in the list has been started or the waterfall is all RTB; while
     * true, startInitializationNextProvider does nothing.
     */
    private boolean allInitialized = false;
    /**
     * True while an RTB provider started for a show is loading; showInterstitial ignores calls
     * until an RTB callback clears it.
     */
    private boolean isInitializedWaiting = false;

    /**
     * Loads counted toward ACTIVE_PROVIDER_LIMIT; the retry task also reads it and stops
     * rescheduling once it is non-zero.
     */
    private int loadedProviderCount = 0;
    private int rtbProviderCount = 0;
    /**
     * Set when a show is requested before any provider is listed; providerLoadedSuccess then
     * retries the show.
     */
    private boolean tryShowWhenNotInitialized = false;
    private boolean isShowing;

    public InterstitialAdsManager(WelviToContext context) {
        if (context == null) {
            throw new IllegalArgumentException("WelviToContext can't be null");
        }

        this.aContext = context;
    }

    /**
    *Returns the ad type
    */
    protected String getAdType() {
        return mAdType;
    }

    /**
     * Replaced by createProviderPriorityLists; used for logs, listener callbacks and the retry
     * task's availability check.
     */
    private String mAdType = "interstitial";

    public WelviToContext getWelviToContext() {
        return aContext;
    }

    /**
    *@return weight of the first available provider, or 0 if none is available
    */
    public int getHighestAvailableWeight() {
        // Providers are checked in list order, so this is the weight of the earliest available
        // one; parseInt throws NumberFormatException if the weight string isn't a whole number.
        int weight = 0;
        for (int i = 0; i < adProvidersList.size(); i++) {
            InterstitialProvider provider = adProvidersList.get(i);
            if (provider.isAvailable()) {
                weight = Integer.parseInt(provider.getProvider().getProviderWeight());
                break;
            }
        }
        return weight;
    }

    /**
    *@return true while an ad is shown
    */
    public boolean isShowing() {
        return isShowing;
    }

    public boolean isAvailable(String point) {
        // With an all-RTB waterfall this reports true without checking, since RTB providers load
        // only when a show is asked for; an empty list also counts as all RTB, because 0 equals 0.
        if (!isOnlyRTBWaterfall()) {
            boolean succeed = false;
            for (int i = 0; i < adProvidersList.size(); i++) {
                InterstitialProvider provider = adProvidersList.get(i);
                // The generic point "interstitial" matches every provider; any other point matches
                // only providers of that ad type.
                if ((point.equals("interstitial") || provider.getAdType().equals(point))) {
                    if (provider.isAvailable()) {
                        return true;
                    }
                }
            }

            // When nothing matching is available and loading is paused at the limit, the count is
            // reset and the next provider started, so polling this method keeps the chain moving.
            if (!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
                loadedProviderCount = 0;
                startInitializationNextProvider();
            }

            // Reached only when no matching provider is available, so this returns false.
            return succeed;
        } else {
            return true;
        }
    }

    public boolean isInitialized() {
        // True as soon as the list holds a provider, whether or not anything has loaded.
        return adProvidersList.size() > 0;
    }

    public void showInterstitial() {
        // Ignored while an RTB load started for an earlier show is pending.
        if(!isInitializedWaiting) {
            displayInterstitial("interstitial");
        }
    }

    public void showInterstitial(String point) {
        if(!isInitializedWaiting) {
            displayInterstitial(point);
        }
    }

    private void displayInterstitial(String point) {
        // With an empty list the request is remembered for providerLoadedSuccess; the search below
        // still runs and returns false.
        if (!isInitialized()) {
            tryShowWhenNotInitialized = true;
            LogApi.send(aContext, point, false, false, 0, 1, 0, 72417, null, "2");
        }

        if (!findProviderToShowAd(aContext.getActivity(), point)) {
            boolean showAdFailed = true;
            if(aContext.getInterstitialListener() != null) {
                // The listener's return value decides whether the reserved provider is tried; with
                // no listener it is tried whenever it is set.
                showAdFailed = aContext.getInterstitialListener().onInterstitialFailedToShow(point);
            }
            if (showAdFailed && reservedProvider != null) {
                try {
                    // An RTB fallback is only started loading here and its show follows through
                    // successInitRTBProvider; a non-RTB fallback is shown directly, without the
                    // availability and limit checks of the search.
                    if(reservedProvider.isRTB()) {
                        reservedProvider.initializeProviderSDK(aContext.getActivity());
                        isInitializedWaiting = true;
                    } else {
                        reservedProvider.showAd();
                    }
                    AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[reserved] =%s= show.", point, reservedProvider.getProvider().getProviderName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected boolean findProviderToShowAd(Activity activity, String point) {
        return findProviderToShowAd(activity, point, null, true);
    }

    /**
    *Walks the provider list from the current index and shows the first matching provider.
    *Once the list is exhausted with the show limit on, bans are reset and the search is repeated without the limit.
    *@param activity Activity.
    *@param point String.
    *@param api LogApi, or null to create a new one.
    *@param withLimit boolean.
    *@return true if a provider was shown or an RTB provider started loading
    */
    protected boolean findProviderToShowAd(Activity activity, String point, LogApi api, boolean withLimit) {
        if (api == null) {
            api = getLogApi();
        }
        // Stored so that RTB callbacks and clicks log through the same LogApi and continue with
        // the same limit setting.
        logApi = api;
        isWithLimit = withLimit;

        boolean result = false;
        if (adProvidersList.size() > 0) {
            // Cursor past the end means the walk ended without a show: the cursor wraps to 0, a
            // paused loading chain is resumed, and false is returned.
            if (adProvidersList.size() <= adProviderIndex) {
                adProviderIndex = 0;
                if (!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
                    loadedProviderCount = 0;
                    startInitializationNextProvider();
                }
                AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no available %s AdProvider. Probably was initialized wrong adType.", point));
                api.send(false, false, -2, 1, 0, 72414, null);
            } else {
                InterstitialProvider provider = adProvidersList.get(adProviderIndex);
                if (point.equals("interstitial") || provider.getAdType().equals(point)) {
                    // RTB providers are loaded only now; the walk stops here with true and resumes
                    // from the same cursor in successInitRTBProvider or failureInitRTBProvider.
                    if (provider.isRTB()) {
                        isInitializedWaiting = true;
                        provider.initializeProviderSDK(activity);
                        result = true;
                    }else if (provider.isAvailable() && (provider.getProvider().shouldShow() || !withLimit)) {
                        tryShowWhenNotInitialized = false;
                        isShowing = true;
                        provider.showAd();
                        provider.getProvider().incShow();
                        AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[%d] =%s= show.", point, adProviderIndex, provider.getProvider().getProviderName()));
                        api.send(true, false, adProviderIndex, Integer.parseInt(provider.getProvider().getProviderId()), provider.getRtbProviderId(), 0, null);
                        reservedProvider = provider;
                        // After showing the last provider while loading is paused, the count drops
                        // to 1 and one more provider starts. Example: limit 2, count 2, last of
                        // three shown, so count becomes 1; the next load brings it back to 2 and
                        // the chain pauses again.
                        if (!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT && adProviderIndex == adProvidersList.size() - 1) {
                            loadedProviderCount = 1;
                            startInitializationNextProvider();
                        }
                        adProviderIndex = 0;
                        result = true;
                    } else {
                        // A provider that is not shown is started again so it may be ready later,
                        // and the walk moves to the next index.
                        provider.initializeProviderSDK(activity);
                        api.send(false, false, adProviderIndex, Integer.parseInt(provider.getProvider().getProviderId()), provider.getRtbProviderId(), 72414, null);

                        adProviderIndex++;
                        // Example with two providers, A loaded but refused by shouldShow and B not
                        // loaded: both are passed, the cursor reaches 2, bans are reset, and the
                        // second pass without the limit can show A. If that pass also fails it
                        // ends in the past-the-end branch.
                        if (isWithLimit && adProviderIndex >= adProvidersList.size()) {
                            adProviderIndex = 0;
                            resetBan();
                            result = findProviderToShowAd(activity, point, api, false);
                        } else {
                            result = findProviderToShowAd(activity, point, api, isWithLimit);
                        }
                    }
                } else {
                    // Providers of another ad type are passed over without being started.
                    adProviderIndex++;
                    result = findProviderToShowAd(activity, point, api, isWithLimit);
                }

            }
        } else {
            AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no ready %s AdProviders. Please check WelviTo.isAvailableAd(WelviTo.%s) method or use callbacks.", point, point.toUpperCase()));
            api.send(false, false, 0, 1, 0, 72416, null);
        }

        return result;
    }

    /**
     * Calls resetBan on every provider's record before the search repeats without the limit.
     */
    private void resetBan() {
        for (int i = 0; i < adProvidersList.size(); i++) {
            adProvidersList.get(i).getProvider().resetBan();
        }
    }

    /**
    *@param provider InterstitialProvider
    *@param point String
    */
    protected void providerLoadedSuccess(InterstitialProvider provider, String point) {
        // Example with limit 2: the first load makes the count 1 and starts the next provider; the
        // second makes it 2 and loading pauses.
        loadedProviderCount++;
        // A show requested before providers were listed is retried now, unless an ad is already on
        // screen.
        if (tryShowWhenNotInitialized && !isShowing()) {
            displayInterstitial(point);
        }

        if (loadedProviderCount < ACTIVE_PROVIDER_LIMIT) {
            startInitializationNextProvider();
        }

        AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %sProvider %s loaded success.", point, provider.getProvider().getProviderName()));
        // The latest load becomes the fallback for displayInterstitial.
        reservedProvider = provider;
    }

    void startInitializationNextProvider() {
        startInitializationNextProvider(true);
    }

    /**
     * With byStatus true, this starts the first non-RTB provider still in state 0. With false, it
     * restarts the first non-RTB provider whatever its state. Each walk counts afresh in
     * rtbProviderCount the RTB providers it passes before the loop stops, so the count reaches the
     * list's size only when every provider is RTB.
     */
    void startInitializationNextProvider(boolean byStatus) {
        if (!allInitialized) {
            rtbProviderCount = 0;
            boolean secondCycle = false;
            for (int i = 0; i < adProvidersList.size(); i++) {
                InterstitialProvider provider = adProvidersList.get(i);
                if (provider.isRTB()){
                    rtbProviderCount++;
                } else {
                    int state = provider.getInitializationState();
                    if ((state == 0) || !byStatus) {
                        provider.initializeProviderSDK(aContext.getActivity());
                        // Starting the last provider in the list ends the chain: allInitialized
                        // blocks later walks until the retry task or stop clears it.
                        if (i == adProvidersList.size() - 1) {
                            allInitialized = true;
                        }
                        break;
                    } else if (i == adProvidersList.size() - 1) {
                        secondCycle = true;
                    }
                }
            }

            // With only RTB providers nothing can be loaded ahead, so the chain is marked done.
            if (isOnlyRTBWaterfall()) {
                allInitialized = true;
            }

            if (secondCycle && byStatus) {
                startInitializationNextProvider(false);
            }
        }
    }

    /**
    @param point String
    @param adapter
    @param initializeAll
    */
    public void createProviderPriorityLists(String point, InterstitialAdProviderPopulateAdapter adapter, boolean initializeAll) {
        AdsATALog.i(String.format("WelviToSDK: %s module initialization started.", point));
        try {
            // The cursor and RTB count start over for the new list; the order in which the adapter
            // fills it is the order of loading and of the show search.
            mAdType = point;
            adProviderIndex = 0;
            rtbProviderCount = 0;
            adProvidersList = new ArrayList<>();
            adapter.populate(adProvidersList);

            int providersCount = adProvidersList.size();
            if (providersCount > 0) {
                reservedProvider = adProvidersList.get(0);
                // Without initializeAll the list is only built; loading waits for
                // initializeAllProviders.
                if (initializeAll) {
                    initializeAllProviders();
                }
                AdsATALog.i(String.format("==========\nWelviToSDK: Instantiating %sProvider with the highest eCPM...", point));
            } else {
                AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no available %s AdProvider for further initialization.", point));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
    *@return boolean
    */
    public boolean isInitializationStarted() {
        return initializationStarted;
    }

    public void stop() {
        // Clears the loading and show state and cancels the retry; the provider list itself is
        // kept, so isInitialized still reports true.
        initializationStarted = false;
        firstAdLoad = true;
        adProviderIndex = 0;
        reservedProvider = null;
        allInitialized = false;
        loadedProviderCount = 0;
        rtbProviderCount = 0;
        tryShowWhenNotInitialized = false;
        if (checkInitializationWorker != null) {
            // shutdownNow interrupts a pending retry; a run already posted to the main thread
            // still happens but finds initializationStarted false and does nothing.
            checkInitializationWorker.shutdownNow();
            checkInitializationWorker = null;
            checkInitializationFuture = null;
        }

        for (int i = 0; i < adProvidersList.size(); i++) {
            adProvidersList.get(i).stop();
        }
    }

    public void initializeAllProviders() {
        initializationStarted = true;
        // The first walk also recounts rtbProviderCount, which isOnlyRTBWaterfall reads next; an
        // all-RTB waterfall gets no retry because its providers load only on show.
        startInitializationNextProvider();

        if(!isOnlyRTBWaterfall()) {
            checkInitialization();
        }
    }

    private ScheduledExecutorService checkInitializationWorker = null;
    private ScheduledFuture checkInitializationFuture = null;

    /**
    *Periodically retries initialization while no provider has loaded.
    */
    void checkInitialization() {
        // There is one worker thread and at most one pending check. The worker only times it: the
        // task runs on the UI thread, where the ads are loaded and shown.
        if (checkInitializationWorker == null) {
            checkInitializationWorker = Executors.newSingleThreadScheduledExecutor();
        }

        if (checkInitializationFuture == null) {
            checkInitializationFuture = checkInitializationWorker.schedule(new Runnable() {
                @Override
                public void run() {
                    // A run on the worker reposts the same task to the main looper and returns;
                    // the second run does the work.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(this);
                        return;
                    }
                    // Cleared first, because checkInitialization schedules only when no future is
                    // pending.
                    checkInitializationFuture = null;
                    // Retries every REINIT_INTERVAL_SEC (10 s) until some provider has loaded or
                    // stop is called, then the loop stops.
                    if (initializationStarted && loadedProviderCount == 0) {
                        // After the whole chain has run with nothing loaded, the listener hears of
                        // the failure and allInitialized is cleared so the walk below can start
                        // providers again.
                        if (allInitialized && !isAvailable(mAdType)) {
                            notifyInterstitialLoadFail();
                            allInitialized = false;
                        }
                        startInitializationNextProvider();
                        checkInitialization();
                    }
                }
            }, REINIT_INTERVAL_SEC, TimeUnit.SECONDS);
        }
    }

    /**
    * @param action ProviderUpdateAction.
    * @param activity Activity.
    */
    public void updateProvidersSDK(ProviderUpdateAction action, final Activity activity) {
        // Before initializeAllProviders nothing is forwarded.
        if (initializationStarted) {
            AdsATALog.i("WelviToSDK: " + getClass().getName() + ".updateProvidersSDK(" + action + ")");

            // Any action other than RESUME drops a show that was waiting for providers.
            if (action != ProviderUpdateAction.RESUME) {
                tryShowWhenNotInitialized = false;
            }
            for (int i = 0; i < adProvidersList.size(); i++) {
                InterstitialProvider provider = adProvidersList.get(i);
                // Only providers that have been started, state other than 0, receive the action.
                if (provider.getInitializationState() != 0) {
                    provider.updateProviderSDK(action, activity);
                }
            }
        }
    }

    /**
    * @param provider InterstitialProvider.
    */
    protected void initializeProviderCrash(InterstitialProvider provider) {
        AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: Provider %s initialize crash.", provider.getProvider().getProviderName()));

        if (provider != null && provider.getProvider() != null) {
            LogApi.send(aContext, mAdType, false, false, -3, Integer.parseInt(provider.getProvider().getProviderId()), provider.getRtbProviderId(), 72418, null, "I");
        }
    }

    public void dismiss() {
        if (reservedProvider != null) {
            // Only the reserved provider is dismissed, which is the one last shown or loaded.
            reservedProvider.dismiss();
        }
    }

    /**
    * @return boolean
    */
    protected boolean isFirstAdLoad() {
        return firstAdLoad;
    }

    protected void notifyFirstInterstitialLoad(final String provider) {
        if (initializationStarted) {
            // Cleared so loadSuccess announces only the first load, until stop sets it again.
            firstAdLoad = false;
            Activity activity = aContext.getActivity();
            if (aContext.getInterstitialListener() != null && activity != null) {
                // The callback is posted to the activity's UI thread and skipped when the listener
                // or the activity is missing; the notify methods below follow the same rule.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aContext.getInterstitialListener().onFirstInterstitialLoad(mAdType, provider);
                    }
                });
            }
        }
    }

    protected void notifyInterstitialLoadFail() {
        if (initializationStarted) {
            Activity activity = aContext.getActivity();
            if (aContext.getInterstitialListener() != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aContext.getInterstitialListener().onInterstitialFailLoad(mAdType, "No Fill");
                    }
                });
            }
        }
    }

    protected void notifyInterstitialStarted(final String adType, final String provider) {
        Activity activity = aContext.getActivity();
        if (aContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aContext.getInterstitialListener().onInterstitialStarted(adType, provider);
                }
            });
        }
    }

    protected void notifyInterstitialClicked(final InterstitialProvider providerInst) {
        final Activity activity = aContext.getActivity();
        if (aContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the LogApi of the current show if it is still set, otherwise a new one.
                    LogApi api = logApi != null ? logApi : getLogApi();
                    api.send(true, true, adProviderIndex, Integer.parseInt(providerInst.getProvider().getProviderId()), providerInst.getRtbProviderId(), 0, null);
                    aContext.getInterstitialListener().onInterstitialClicked(providerInst.getAdType(), providerInst.getProvider().getProviderName());
                }
            });
        }
    }

    protected void notifyInterstitialClosed(final String adType, final String provider) {
        // Clearing logApi and isShowing ends the current show: later clicks log through a new
        // LogApi, and a pending show may be retried by providerLoadedSuccess.
        logApi = null;
        isShowing = false;
        Activity activity = aContext.getActivity();
        if (aContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aContext.getInterstitialListener().onInterstitialClosed(adType, provider);
                }
            });
        }
    }

    public void notifyRewardedCompleted(final String adProvider) {
        Activity activity = aContext.getActivity();
        if (aContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reward name and value are read from the context's currency settings when the
                    // callback runs.
                    RewardedAdValues rewardCurrency = aContext.getCurrencySettings();
                    aContext.getInterstitialListener().onRewardedCompleted(adProvider, rewardCurrency.getName(), rewardCurrency.getValue());
                }
            });
        }
    }

    private LogApi getLogApi() {
        return new LogApi(aContext, mAdType);
    }

    //RTB logic

    protected boolean isOnlyRTBWaterfall() {
        // Example: three providers, the first two RTB and the third not, give a count of 2, so
        // this is false; with all three RTB the count is 3 and this is true.
        return rtbProviderCount == adProvidersList.size();
    }

    /**
     *
     * @param activity Activity.
     * @param provider InterstitialProvider.
     * @param point String.
     */
    public void failureInitRTBProvider(Activity activity, InterstitialProvider provider, String point) {
        // The pending RTB show is over, so showInterstitial accepts calls again; the search then
        // moves past this provider as it would for a failed non-RTB provider.
        isInitializedWaiting = false;

        LogApi api = logApi != null ? logApi : getLogApi();
        api.send(false, false, adProviderIndex, Integer.parseInt(provider.getProvider().getProviderId()), provider.getRtbProviderId(), 72414, null);

        adProviderIndex++;
        if (isWithLimit && adProviderIndex >= adProvidersList.size()) {
            adProviderIndex = 0;
            resetBan();
            // activity comes from the provider's weak reference and may be null; then the search
            // stops here.
            if(activity != null) {
                findProviderToShowAd(activity, point, api, false);
            }
        } else {
            if(activity != null) {
                findProviderToShowAd(activity, point, api, isWithLimit);
            }
        }
    }

    /**
     *
     * @param activity Activity.
     * @param provider InterstitialProvider.
     * @param point String.
     */
    public void successInitRTBProvider(Activity activity, InterstitialProvider provider, String point) {
        isInitializedWaiting = false;

        LogApi api = logApi != null ? logApi : getLogApi();

        // Same show rule as the non-RTB branch of findProviderToShowAd: loaded, and either allowed
        // by shouldShow or in the pass without the limit; otherwise handled as a failure.
        if (provider.isAvailable() && (provider.getProvider().shouldShow() || !isWithLimit)) {
            tryShowWhenNotInitialized = false;
            isShowing = true;
            provider.showAd();
            provider.getProvider().incShow();
            AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[%d] =%s= show.", point, adProviderIndex, provider.getProvider().getProviderName()));
            api.send(true, false, adProviderIndex, Integer.parseInt(provider.getProvider().getProviderId()), provider.getRtbProviderId(), 0, null);
            reservedProvider = provider;
            if (!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT && adProviderIndex == adProvidersList.size() - 1) {
                loadedProviderCount = 1;
                startInitializationNextProvider();
            }

            adProviderIndex = 0;
        } else {
            failureInitRTBProvider(activity, provider, point);
        }
    }
}
