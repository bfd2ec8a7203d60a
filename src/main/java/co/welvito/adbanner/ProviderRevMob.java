/*
 * Shows RevMob banners in two steps. loadNextAd releases any held banner and asks Rm to cache one
 * for the placement id. When onRmAdReceived fires, the banner view is fetched from Rm and stored
 * before loadSuccess is reported, so adToView has something to place only after a successful load.
 * init sets the user age when one is given, initialises Rm with the app key on every call, and
 * then starts a load. A DESTROY action releases the current view.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.banner.RMBannerView;

public class ProviderRevMob extends BannerProviderBase
        implements RmListener.Cache, RmListener.Get
{
    static final String REVMOB_PLACEMENT_ID = "";

    private RMBannerView adView;

    static boolean isProviderInstalled()
    {
        boolean isInstalled = false;
        try
        {
            Class.forName("rm.com.android.sdk.Rm");
            isInstalled = true;
        } catch (ClassNotFoundException e)
        {
        }
        return isInstalled;
    }

    ProviderRevMob(AdProviderDTO pDTO)
    {
        super(pDTO);
    }

    @Override
    public int getMinAndroidApiVer()
    {
        return 9;
    }

    @Override
    void init(Context presentationalContext)
    {

        WelviToContext welviToContext= WelviTo.getWelviToContextForBanner(mBac.activity);

        AdProviderDTO.BannerSize bannerSize = getBannerForView();
        // Age is the only targeting value used here, and it must parse as an integer.
        String ageRestriction = welviToContext.getTargetingParam("age");
        if (ageRestriction != null)
        {
            Rm.setUserAge(Integer.parseInt(ageRestriction));
        }
        // Unlike the view-based setup of the other providers, Rm.init runs on every init call, and
        // each call is followed by a fresh load.
        Rm.init(welviToContext.getContext(), bannerSize.getAppKey());
        loadNextAd();
    }

    @Override
    void adToView()
    {
        if (adView != null)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mBac.addView(adView, params);
            // Asks the container to redraw once the banner is added.
            mBac.invalidate();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        if (adView != null)
        {
            switch (action)
            {
                case DESTROY:
                    adView.release();
                    adView = null;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void loadNextAd()
    {
        // Any earlier view is released and dropped before the new request, so at most one
        // is held.
        if (adView != null)
        {
            adView.release();
            adView = null;
        }
        Rm.cacheBanner(REVMOB_PLACEMENT_ID, this);
    }

    @Override
    public void onRmAdReceived()
    {
        // The banner is fetched for the context's activity only after the ad is cached; until then
        // adView stays null and adToView does nothing.
        adView = Rm.getBanner(WelviTo.getWelviToContextForBanner(mBac.activity)
                .getActivity(), REVMOB_PLACEMENT_ID, this);
        loadSuccess();
    }

    @Override
    public void onRmAdNotReceived(String message)
    {
        // A not-received message counts as a load failure, while onRmAdFailed reports nothing.
        failLoad(message);
    }

    @Override
    public void onRmAdDisplayed()
    {
    }

    @Override
    public void onRmAdFailed(String message)
    {
    }

    @Override
    public void onRmAdClicked()
    {
        // Clicks on the banner are passed to the base class.
        click();
    }

    public void onRmAdDismissed()
    {
    }
}
