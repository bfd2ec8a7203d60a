/*
 * Shows StartApp banners, building a new Banner view on each load instead of reusing one. init
 * sets up the SDK with the app key and app id, turns off its splash and automatic interstitials,
 * and loads. loadNextAd fails at once when the container is not attached to a window. Otherwise it
 * builds ad preferences from targeting, creates the Banner with them and adds it to the container.
 * The Banner's listener callbacks become loadSuccess, failLoad and click, and PAUSE or RESUME hide
 * or show the current banner.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

public final class ProviderStartApp extends BannerProviderBase
        implements com.startapp.android.publish.ads.banner.BannerListener
{
    private Banner adView;

    static boolean isProviderInstalled()
    {
        boolean isInstalled = false;
        try
        {
            // Loads the StartApp banner class to tell whether the SDK is bundled; a
            // ClassNotFoundException leaves the result false.
            Class.forName("com.startapp.android.publish.ads.banner.Banner");
            isInstalled = true;
        } catch (ClassNotFoundException e)
        {
        }
        return isInstalled;
    }

    ProviderStartApp(AdProviderDTO providerDto)
    {
        super(providerDto);
    }

    @Override
    void init(Context presentationalContext)
    {
        AdProviderDTO.BannerSize bannerSize = getBannerForView();
        // The cast requires init to be given an Activity, and the key and id are passed in that
        // order.
        StartAppSDK.init((Activity) presentationalContext, bannerSize.getAppKey(), bannerSize.getAppId(), false);

        // Turns off the SDK's splash and automatic interstitial ads, leaving only the banner built
        // in loadNextAd.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        loadNextAd();
    }

    @Override
    public void loadNextAd()
    {
        // A container not yet attached to a window gets an immediate failure with an empty reason,
        // and no banner is built.
        if (!ViewCompat.isAttachedToWindow(mBac))
        {
            failLoad("");
            return;
        }

        WelviToContext welviToContext = WelviTo.getWelviToContextForBanner(mBac.activity);
        String age = welviToContext.getTargetingParam("age");
        String keywords = welviToContext.getTargetingParam("keywords");
        String gender = welviToContext.getTargetingParam("gender");
        String latitude = welviToContext.getTargetingParam("latitude");
        String longitude = welviToContext.getTargetingParam("longitude");

        AdPreferences adPref = new AdPreferences();
        // Each targeting value is applied only when present; age is passed as a string, while the
        // coordinates must parse as doubles.
        if (latitude != null)
            adPref.setLatitude(Double.parseDouble(latitude));
        if (longitude != null)
            adPref.setLongitude(Double.parseDouble(longitude));
        if (age != null)
            adPref.setAge(age);
        if (keywords != null)
            adPref.setKeywords(keywords);
        // Gender matches only the exact lowercase strings male or female.
        if ((gender != null) && gender.equals("male"))
            adPref.setGender(SDKAdPreferences.Gender.MALE);
        else if ((gender != null) && gender.equals("female"))
            adPref.setGender(SDKAdPreferences.Gender.FEMALE);


        // A fresh Banner is created for every load, and adView keeps only the newest one.
        adView = new Banner(welviToContext.getActivity(), adPref, this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The new banner is placed in the container during the load itself, and the container is
        // then asked to redraw.
        mBac.addView(adView, params);
        mBac.invalidate();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        if (adView != null)
        {
            switch (action)
            {
                case PAUSE:
                    // PAUSE hides and RESUME shows the current banner; DESTROY and any other
                    // action do nothing here.
                    adView.hideBanner();
                    break;
                case RESUME:
                    adView.showBanner();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    void adToView()
    {
        if (adView != null)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds the most recent banner with full-width, content-height params.
            mBac.addView(adView, params);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // StartAppSDK listener

    @Override
    public void onClick(View view)
    {
        click();
    }

    @Override
    public void onFailedToReceiveAd(View view)
    {
        // This callback gives no reason, so failLoad receives an empty message.
        failLoad("");
    }

    @Override
    public void onReceiveAd(View view)
    {
        // A received ad is reported to the base class as a successful load.
        loadSuccess();
    }
}
