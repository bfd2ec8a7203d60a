// Stand-in for the Smaato SDK: a banner; it fills when the publisher or adspace id is set.
package com.smaato.soma;

import android.content.Context;
import android.view.View;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.internal.requests.settings.UserSettings;

import standin.AdNetwork;

public class BannerView extends BaseView {

    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private AdListenerInterface adListener;
    private BannerStateListener stateListener;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onWillOpenLandingPage(BannerView.this);
                }
            }
        });
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        adListener = listener;
    }

    public void setBannerStateListener(BannerStateListener listener) {
        stateListener = listener;
    }

    /**
     * Ignored here, so no banner reloads by itself; in the Smaato SDK this turns periodic
     * reloading on or off.
     */
    public void setAutoReloadEnabled(boolean enabled) {
    }

    public void asyncLoadNewBanner() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                final boolean fills = AdNetwork.fills(String.valueOf(adSettings.publisherId), String.valueOf(adSettings.adspaceId));
                adListener.onReceiveAd(null, new ReceivedBannerInterface() {
                    @Override
                    public BannerStatus getStatus() {
                        return fills ? BannerStatus.SUCCESS : BannerStatus.ERROR;
                    }

                    @Override
                    public String getErrorMessage() {
                        return fills ? null : "No ad";
                    }
                });
            }
        });
    }

    public void destroy() {
        adListener = null;
        AdNetwork.remove(this);
    }
}
