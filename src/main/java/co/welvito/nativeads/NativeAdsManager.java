/*
 * The constructor builds the provider list from the settings' "native" entries, in the order
 * getProviders returns them, keeping only networks that are recognised, installed and supported by
 * the device's API level. loadAd stores the count and asks the first provider. Each failure from
 * the provider currently being asked moves on to the next one, so the caller's listener hears
 * either the first ads loaded or the last failure. providerIndex is the shared state that ties a
 * failure to the current attempt.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.os.Build;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.WelviToContext;
import co.welvito.logger.AdsATALog;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads for an activity: asks the installed native providers of the settings, highest weight
 * first, until one loads, and passes the ads or the last failure to the caller.
 */
public class NativeAdsManager implements OnAdLoadListener {

    private final WelviToContext welviToContext;
    private final OnAdLoadListener listener;
    private final List<NativeAdProvider> providers = new ArrayList<>();
    /**
     * Index of the provider being asked; onLoadAdFailed ignores failures from any other provider,
     * so a late failure from an earlier one does not skip ahead.
     */
    private int providerIndex = 0;
    private int count;

    public NativeAdsManager(Activity activity, OnAdLoadListener listener) {
        this.welviToContext = new WelviToContext(activity, null);
        this.listener = listener;
        for (AdProviderDTO dto : welviToContext.getProviders("native")) {
            NativeAdProvider provider = create(activity, dto);
            if (provider != null && Build.VERSION.SDK_INT >= provider.getMinAndroidApiVer()) {
                providers.add(provider);
            }
        }
    }

    private NativeAdProvider create(Activity activity, AdProviderDTO dto) {
        Integer id = Integer.valueOf(dto.getProviderId());
        // Unknown names, and networks whose SDK is not installed, give null, and the constructor
        // leaves them out.
        switch (dto.getProviderName()) {
            case "Facebook":
                return FacebookNativeAdProvider.isProviderInstalled() ? new FacebookNativeAdProvider(activity, id, dto, this, this) : null;
            case "MoPub":
                return MoPubNativeAdProvider.isProviderInstalled() ? new MoPubNativeAdProvider(activity, id, dto, this, this) : null;
            case "InMobi":
                return InMobiNativeAdProvider.isProviderInstalled() ? new InMobiNativeAdProvider(activity, id, dto, this, this) : null;
            case "Avocarrot":
                return AvocarrotNativeAdProvider.isProviderInstalled() ? new AvocarrotNativeAdProvider(activity, id, dto, this, this) : null;
            case "myTarget":
                return MyTargetNativeAdProvider.isProviderInstalled() ? new MyTargetNativeAdProvider(activity, id, dto, this, this) : null;
            default:
                return null;
        }
    }

    public WelviToContext getWelviToContext() {
        return welviToContext;
    }

    public void loadAd(int count) {
        this.count = count;
        // Each call starts over from the first provider; with no providers the listener hears "No
        // native provider" at once.
        request(0);
    }

    private void request(int index) {
        providerIndex = index;
        if (index >= providers.size()) {
            listener.onLoadAdFailed("No native provider", null);
            return;
        }
        NativeAdProvider provider = providers.get(index);
        try {
            // A provider that throws while starting its load counts as a failure, and the next one
            // is tried.
            provider.loadAd(count);
        } catch (Exception e) {
            onLoadAdFailed(e.toString(), provider);
        }
    }

    @Override
    public void onAdLoaded(List<NativeAd> ads) {
        listener.onAdLoaded(ads);
    }

    /**
     * The provider being asked failed: the next one is asked, and after the last the caller hears.
     */
    @Override
    public void onLoadAdFailed(String message, NativeAdProvider provider) {
        AdsATALog.i("#NATIVE load failed: " + message);
        // Example: with three providers, a failure from index 1 while providerIndex is 1 requests
        // index 2; a later failure from index 2 goes to the caller with its message.
        if (providerIndex < providers.size() && providers.get(providerIndex) == provider) {
            if (providerIndex + 1 < providers.size()) {
                request(providerIndex + 1);
            } else {
                listener.onLoadAdFailed(message, provider);
            }
        }
    }
}
