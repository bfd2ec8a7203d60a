/*
 * Callbacks a listener implements to follow one interstitial through load, show, click, close,
 * failed show and reward.
 */
package co.welvito.ads.rtb;

/**
 * Events of the library's own interstitial.
 */
public interface InterstitialAdEventListener {

    void onAdLoadSuccess(int adCount);

    void onAdLoadFailure(String errorMessage);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdShowFailed();

    void onAdRewardComplete();
}
