// Stand-in for the InMobi SDK: a banner, a plain view naming its network; it fills when the account or placement id is set.
package com.inmobi.ads;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

public class InMobiBanner extends TextView {

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long placementId;
    private BannerAdListener listener;

    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
        this.placementId = placementId;
        setText("InMobi");
        // A tap reports onUserLeftApplication though nothing leaves the app, unlike the real SDK.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdInteraction(InMobiBanner.this, new HashMap<Object, Object>());
                listener.onUserLeftApplication(InMobiBanner.this);
            }
        });
    }

    /**
     * Keywords and the auto-refresh flag are ignored, unlike the real SDK.
     */
    public void setKeywords(String keywords) {
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void load() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(InMobiSdk.getAccountId(), String.valueOf(placementId))) {
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                } else {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                }
            }
        });
    }
}
