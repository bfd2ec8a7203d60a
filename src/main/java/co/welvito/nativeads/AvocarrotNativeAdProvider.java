/*
 * Loads native ads from the Avocarrot SDK for the shared provider framework. loadAd first copies
 * targeting values from the manager's context into Avocarrot's static user setters, then starts a
 * pool load with this object as the callback. onAdLoaded wraps the payload and passes it to
 * adLoadSuccess, and onAdFailed reports a reason string to the load listener. isProviderInstalled
 * checks by reflection whether the SDK classes are present.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.avocarrot.sdk.Avocarrot;
import com.avocarrot.sdk.mediation.Gender;
import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.NativeAssetsConfig;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import java.util.Arrays;

public class AvocarrotNativeAdProvider extends NativeAdProvider implements NativeAssetsAdCallback {

    /**
     * Handle returned by the most recent pool load; each loadAd call replaces it.
     */
    private NativeAssetsAd mAvocarrotCustom;

    /**
     * A ClassNotFoundException means the SDK is not linked, so the flag stays false.
     */
    static boolean isProviderInstalled() {
        boolean isInstalled = false;
        try {
            Class.forName("com.avocarrot.sdk.nativeassets.NativeAssetsAd");
            isInstalled = true;
        } catch (ClassNotFoundException ignore) {
        }
        return isInstalled;
    }

    public AvocarrotNativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, id, provider, nativeAdsManager, onAdLoadListener);
    }

    @Override
    public void loadAd(int count) {
        String appKey = provider.getAppKey();

        // Targeting goes through static Avocarrot setters, so it is applied before the load
        // request is issued.
        setTargetingParams();

        NativeAssetsConfig.Builder builder = new NativeAssetsConfig.Builder();
        mAvocarrotCustom = NativeAssetsAdPool.load(context, appKey, builder, this);
    }

    private void setTargetingParams() {
        WelviToContext welviToContext = nativeAdsManager.getWelviToContext();
        String interestsString = welviToContext.getTargetingParam("interests");
        String genderString = welviToContext.getTargetingParam("gender");
        String birthdayString = welviToContext.getTargetingParam("birthday");

        // Interests are split on commas with no trimming: "sports,music" becomes ["sports",
        // "music"] and "a, b" keeps the leading space in " b". An empty string is not skipped and
        // gives the one-element list [""].
        if (interestsString != null) {
            Avocarrot.setUserInterests(Arrays.asList(interestsString.split(",")));
        }

        // Matching is exact and case-sensitive, so any other non-empty value, such as "Male", maps
        // to OTHER. A null or empty value leaves gender unset.
        if (genderString != null && genderString.length() != 0) {
            switch (genderString) {
                case "male":
                    Avocarrot.setUserGender(Gender.MALE);
                    break;
                case "female":
                    Avocarrot.setUserGender(Gender.FEMALE);
                    break;
                default:
                    Avocarrot.setUserGender(Gender.OTHER);
            }
        }

        if (birthdayString != null && birthdayString.length() != 0) {
            // The birthday string is parsed by TargetingParam.birthdayToDate, so the accepted
            // format is whatever that helper accepts.
            Avocarrot.setUserBirthday(TargetingParam.birthdayToDate(birthdayString));
        }

    }

    @Override
    public void onAdLoaded(NativeAssetsAd adControler, NativeAssets payload) {

        // The single payload is wrapped, and the inherited getAds builds from it what
        // adLoadSuccess receives.
        adLoadSuccess(getAds(new AvocarrotNativeAd(context, payload)));
    }

    @Override
    public void onAdFailed(NativeAssetsAd nativeAssetsCustom, ResponseStatus responseStatus) {
        // A null status is reported as "No fill"; otherwise the reason is the status's string
        // form.
        onAdLoadListener.onLoadAdFailed(responseStatus != null ? responseStatus.toString() : "No fill", this);
    }

    /**
     * The opened and clicked callbacks need no handling here.
     */
    @Override
    public void onAdOpened(NativeAssetsAd adControler) {

    }

    @Override
    public void onAdClicked(NativeAssetsAd nativeAssetsCustom) {

    }
}
