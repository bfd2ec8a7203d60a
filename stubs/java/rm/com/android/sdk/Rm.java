// Stand-in for the RevMob SDK: start-up and banners; a banner fills when the app id given to init is set.
package rm.com.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import rm.com.android.sdk.ads.banner.RMBannerView;
import standin.AdNetwork;

public class Rm {

    private static String appId;

    public static void setUserAge(int age) {
    }

    public static void init(Context context, String appId) {
        Rm.appId = appId;
    }

    /**
     * Ignores the placement id and fetches nothing, unlike the real SDK, which requests that
     * placement's banner online.
     */
    public static void cacheBanner(String placementId, final RmListener.Cache listener) {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(appId)) {
                    listener.onRmAdReceived();
                } else {
                    listener.onRmAdNotReceived("No ad");
                }
            }
        });
    }

    public static RMBannerView getBanner(Activity activity, String placementId, final RmListener.Get listener) {
        RMBannerView banner = new RMBannerView(activity);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRmAdClicked();
            }
        });
        return banner;
    }
}
