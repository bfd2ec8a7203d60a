/*
 * Common base for interstitial providers: it keeps a load state and forwards each of its events to
 * InterstitialAdsManager. The manager calls initializeProviderSDK, which runs the subclass init on
 * the UI thread; the subclass then reports through loadSuccess or loadFail, and during a show
 * through start, click, close, rewardComplete and showFailed. RTB subclasses use
 * successInitRTBProvider and failureInitRTBProvider, which update the state first and then let the
 * manager continue its show search.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.os.Build;

import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class InterstitialProviderBase implements InterstitialProvider {

    /**
     * Last activity passed to initializeProviderSDK, held weakly; the RTB callbacks hand it to the
     * manager and may hand over null.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * @param activity Activity.
     */
    protected abstract void init(Activity activity);

    protected InterstitialProviderBase(String adType, Map<String, AdProviderDTO> allProviders, InterstitialAdsManager interstitialAdsManager) {
        this.mAdType = adType;
        this.allProviders = allProviders;
        // The provider's record is looked up with the ad type as key, so a missing key leaves
        // providerDTO null.
        this.providerDTO = allProviders.get(adType);
        this.interstitialAdsManager = interstitialAdsManager;
    }

    /**
     * @return AdProviderDTO
     */
    @Override
    public AdProviderDTO getProvider() {
        return providerDTO;
    }

    protected String mAdType = "interstitial";
    protected Map<String, AdProviderDTO> allProviders;
    protected AdProviderDTO providerDTO;
    protected InterstitialAdsManager interstitialAdsManager;
    /**
     * 0 not started, 1 init ran, 2 failed, 3 loaded; the manager's walk starts providers in state
     * 0 and shows those in state 3.
     */
    protected int initializationState = 0;

    /**
     * Returns true once an ad is loaded.
     */
    @Override
    public boolean isAvailable() {
        return initializationState == 3;
    }

    @Override
    public int getMinAndroidApiVer() {
        return 14;
    }


    /**
     * @param activity Activity.
     */
    @Override
    public void initializeProviderSDK(Activity activity) {

        mActivity = new WeakReference<>(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below the minimum API level init isn't called and the provider goes through
                // loadFail.
                if(Build.VERSION.SDK_INT < getMinAndroidApiVer()) {
                    loadFail(String.format("%s support only android api %s or higher",getProvider().getProviderName(), String.valueOf(getMinAndroidApiVer())));
                } else {
                    try {
                        init(activity);
                        AdsATALog.i(String.format("#PROVIDER =%s=(%s) INSTANTIATED", getProvider().getProviderName(), mAdType));
                        // Only a fresh provider moves to 1, so restarting a loaded or failed
                        // provider keeps its state.
                        if (initializationState == 0) {
                            initializationState = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        interstitialAdsManager.initializeProviderCrash(InterstitialProviderBase.this);
                        // The state guard lets a failing provider advance the manager's chain
                        // once, however often it fails; Errors, such as linkage errors from the
                        // SDK, are handled the same way below.
                        if (initializationState != 2) {
                            initializationState = 2;
                            interstitialAdsManager.startInitializationNextProvider();
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        interstitialAdsManager.initializeProviderCrash(InterstitialProviderBase.this);
                        if (initializationState != 2) {
                            initializationState = 2;
                            interstitialAdsManager.startInitializationNextProvider();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean isRTB() { return false;}


    @Override
    public String getAdType() {
        return mAdType;
    }

    /**
     * Returns InitializationState
     */
    @Override
    public int getInitializationState() {
        return initializationState;
    }

    @Override
    public int getRtbProviderId() {
        return 0;
    }

    @Override
    public int getSupportedGooglePlayServicesMajorVersion() {
        return 10;
    }



    /**
     * Load Success.
     */
    protected void loadSuccess() {
        // State 3 is set before the manager is told, so isAvailable is already true when
        // providerLoadedSuccess may show a pending ad.
        initializationState = 3;
        interstitialAdsManager.providerLoadedSuccess(this, mAdType);
        AdsATALog.i(String.format("#PROVIDER =%s=(%s) AD AVAILABLE ", getProvider().getProviderName(), mAdType));
        if (interstitialAdsManager.isFirstAdLoad()) {
            interstitialAdsManager.notifyFirstInterstitialLoad(getProvider().getProviderName());
        }
    }

    /**
     * @param errorCode String.
     */
    protected void loadFail(String errorCode) {
        // The manager is advanced only when the provider was not already marked failed.
        if (initializationState != 2) {
            initializationState = 2;
            interstitialAdsManager.startInitializationNextProvider();
        }

        AdsATALog.i(String.format("#PROVIDER =%s=(%s) AD UNAVAILABLE. Error code: %s", getProvider().getProviderName(), mAdType, errorCode));
    }

    protected void start() {
        interstitialAdsManager.notifyInterstitialStarted(mAdType, getProvider().getProviderName());
    }

    protected void close() {
        interstitialAdsManager.notifyInterstitialClosed(mAdType, getProvider().getProviderName());
    }

    protected void click() {
        interstitialAdsManager.notifyInterstitialClicked(this);
    }

    protected void rewardComplete() {
        interstitialAdsManager.notifyRewardedCompleted(getProvider().getProviderName());
    }

    protected void showFailed() {
        interstitialAdsManager.getWelviToContext().getInterstitialListener().onInterstitialFailedToShow(mAdType);
    }

    @Override
    public void dismiss() {

    }

    public void successInitRTBProvider() {
        // loadSuccess runs first so the manager's show check sees the provider as available; it
        // also counts as a load in providerLoadedSuccess.
        loadSuccess();
        interstitialAdsManager.successInitRTBProvider(mActivity.get(),this, mAdType);
    }

    public void failureInitRTBProvider(String errorCode) {
        // loadFail marks the provider failed and advances the loading chain before the manager
        // moves its show search on.
        loadFail(errorCode);
        interstitialAdsManager.failureInitRTBProvider(mActivity.get(), this, mAdType);
    }

}
