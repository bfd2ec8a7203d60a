// Stand-in for the StartApp SDK: a banner, a plain view naming its network that loads when built; it fills when the ids given
// to StartAppSDK.init are set. hideBanner and showBanner hide and show it.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

import standin.AdNetwork;

public class Banner extends TextView {

    public Banner(Activity activity, AdPreferences preferences, final BannerListener listener) {
        super(activity);
        setText("StartApp");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(Banner.this);
            }
        });
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(StartAppSDK.getIds())) {
                    listener.onReceiveAd(Banner.this);
                } else {
                    listener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }

    public void hideBanner() {
        setVisibility(GONE);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }
}
