/*
 * Lists the methods the interstitial waterfall calls on each network entry: its settings row and
 * ad type, readiness and initialization state, API and Google Play services requirements, and
 * showing, dismissing, stopping and lifecycle steps.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

/**
 * One ad network in the interstitial waterfall.
 */
public interface InterstitialProvider {

    AdProviderDTO getProvider();

    boolean isAvailable();

    int getMinAndroidApiVer();

    void initializeProviderSDK(Activity activity);

    boolean isRTB();

    String getAdType();

    int getInitializationState();

    int getRtbProviderId();

    int getSupportedGooglePlayServicesMajorVersion();

    void dismiss();

    void showAd();

    void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    void stop();
}
