package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.logger.AdsATALog;

/**
 * One ad network of a BannerAdContainer. It reports its load result and clicks to the container.
 */
public abstract class BannerProviderBase {

    private final AdProviderDTO providerDto;
    BannerAdContainer mBac;
    /**
     * The network's own refresh; off, as the container refreshes.
     */
    boolean autoRefresh = false;
    /**
     * 0 never loaded, 2 last load failed, 3 last load succeeded.
     */
    int initializationState = 0;

    BannerProviderBase(AdProviderDTO providerDto) {
        this.providerDto = providerDto;
    }

    /**
     * Sets the network up on the first call and requests an ad.
     */
    abstract void init(Context context);

    /**
     * Puts the loaded ad's view into the container.
     */
    abstract void adToView();

    public abstract void loadNextAd();

    public abstract void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public int getMinAndroidApiVer() {
        return 14;
    }

    String getProviderName() {
        return providerDto.getProviderName();
    }

    AdProviderDTO.BannerSize getBannerForView() {
        return providerDto.getBannerSize(Utilities.isTablet(mBac.getContext()));
    }

    void loadSuccess() {
        initializationState = 3;
        AdsATALog.i(String.format("#BANNER =%s= AD AVAILABLE", getProviderName()));
        mBac.providerLoaded(this);
    }

    void failLoad(String message) {
        initializationState = 2;
        AdsATALog.i(String.format("#BANNER =%s= AD UNAVAILABLE. Error: %s", getProviderName(), message));
        mBac.providerFailed(this);
    }

    void click() {
        AdsATALog.i(String.format("#BANNER =%s= CLICK", getProviderName()));
    }
}
