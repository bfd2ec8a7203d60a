// Stand-in: shared by the ad network stand-ins under stubs/ (Facebook Audience Network, InMobi,
// MoPub, myTarget, RevMob, Smaato, StartApp, Avocarrot, Chartboost). No network is reached: an ad
// fills when an id or key it was asked with is set, and is shown plainly, naming its network.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork {

    private AdNetwork() {
    }

    /** True when any id is set (not empty, not "0"). */
    public static boolean fills(String... ids) {
        for (String id : ids) {
            if (id != null && id.length() > 0 && !id.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /** Delivers a network's answer later on the main thread, as the SDKs do. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** An interstitial: a dialog naming the network; a tap is a click, dismissal the close. */
    public static Dialog showInterstitial(Context context, String network, final Runnable click, final Runnable close) {
        TextView content = new TextView(context);
        content.setText(network + " interstitial");
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.run();
            }
        });
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                close.run();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Removes a destroyed banner view from the screen. */
    public static void remove(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
