package co.welvito.inhouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import co.welvito.ads.rtb.InterstitialAdEventListener;

/**
 * The library's own interstitial, shown as a plain dialog. It always has an ad, so it stays ready
 * after being shown.
 */
public class InterstitialAd {

    private Activity activity;
    private final String adType;
    private final InterstitialAdEventListener listener;
    private boolean ready = false;

    public InterstitialAd(Activity activity, String adType, InterstitialAdEventListener listener) {
        this.activity = activity;
        this.adType = adType;
        this.listener = listener;
        // reported after the constructor, as a load would be
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
        TextView content = new TextView(activity);
        content.setText("In-house " + adType);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClose();
            }
        });
        dialog.show();
        listener.onAdShow();
    }

    /**
     * The next ad is shown in the resumed activity.
     */
    public void resume(Activity activity) {
        this.activity = activity;
    }
}
