// Stand-in for the in-house ad service: its interstitial, standin.AdNetwork's plain dialog. It always has an ad,
// so it stays ready after being shown.
package co.welvito.inhouse;

import android.app.Activity;

import co.welvito.ads.rtb.InterstitialAdEventListener;

import standin.AdNetwork;

public class InterstitialAd {

    private Activity activity;
    private final InterstitialAdEventListener listener;
    private boolean ready = false;

    public InterstitialAd(Activity activity, String adType, InterstitialAdEventListener listener) {
        this.activity = activity;
        this.listener = listener;
        // reported after the constructor, as a load would be
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                ready = true;
                InterstitialAd.this.listener.onAdLoadSuccess(1);
            }
        });
    }

    public boolean isReadyToShow() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            listener.onAdShowFailed();
            return;
        }
        AdNetwork.showInterstitial(activity, "In-house", new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
        listener.onAdShow();
    }

    /**
     * The next ad is shown in the resumed activity.
     */
    public void resume(Activity activity) {
        this.activity = activity;
    }
}
