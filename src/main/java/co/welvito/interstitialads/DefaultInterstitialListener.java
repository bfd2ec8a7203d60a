package co.welvito.interstitialads;

/**
 * Interstitial callbacks for the app; each does nothing until overridden.
 */
public class DefaultInterstitialListener {

    public void onFirstInterstitialLoad(String adType, String provider) {
    }

    public void onInterstitialFailLoad(String adType, String message) {
    }

    public void onInterstitialStarted(String adType, String provider) {
    }

    public void onInterstitialClicked(String adType, String provider) {
    }

    public void onInterstitialClosed(String adType, String provider) {
    }

    /**
     * @return true to have the fallback provider shown anyway
     */
    public boolean onInterstitialFailedToShow(String adType) {
        return true;
    }

    public void onRewardedCompleted(String provider, String currencyName, int currencyValue) {
    }
}
