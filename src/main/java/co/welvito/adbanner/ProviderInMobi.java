/*
 * Shows InMobi banners inside the shared banner container. isProviderInstalled checks the
 * classpath for the SDK. init builds one InMobiBanner on first use and then loads, and the
 * listener callbacks turn SDK events into the base class's loadSuccess, failLoad and click calls.
 * Keywords are set on the banner itself, while age, location and gender are set through InMobiSdk
 * static calls rather than on this view. The adView field is shared by init, adToView,
 * setAutoRefresh and loadNextAd, and the last three do nothing until init has created it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.common.Utilities;
import co.welvito.init.WelviTo;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public final class ProviderInMobi extends BannerProviderBase implements InMobiBanner.BannerAdListener
{
    private InMobiBanner adView;


    /**
     * Tries to load the InMobi banner class so the SDK can be an optional dependency; a
     * ClassNotFoundException leaves the result false.
     */
    static boolean isProviderInstalled()
    {
        boolean isInstalled = false;
        try
        {
            Class.forName("com.inmobi.ads.InMobiBanner");
            isInstalled = true;
        } catch (ClassNotFoundException e)
        {
        }
        return isInstalled;
    }

    ProviderInMobi(AdProviderDTO providerDto)
    {
        super(providerDto);
    }

    @Override
    public int getMinAndroidApiVer()
    {
        return 15;
    }

    @Override
    void init(Context presentationalContext)
    {
        // Setup runs only once: later init calls skip straight to loadNextAd, so targeting values
        // read below are not re-read for the same banner.
        if (adView == null)
        {
            AdProviderDTO.BannerSize bannerSize = getBannerForView();

            // The SDK is initialised with the app id, while the banner below is built from the app
            // key.
            InMobiSdk.init(presentationalContext, bannerSize.getAppId());

            // The cast requires init to be given an Activity, and the app key must be a decimal
            // number or Long.parseLong throws NumberFormatException.
            adView = new InMobiBanner((Activity) presentationalContext, Long.parseLong(bannerSize.getAppKey()));

            WelviToContext welviToContext = WelviTo.getWelviToContextForBanner(mBac.activity);
            String targetingKeywords = welviToContext.getTargetingParam("keywords");
            String targetingAge = welviToContext.getTargetingParam("age");
            String targetingLatitude = welviToContext.getTargetingParam("latitude");
            String targetingLongitude = welviToContext.getTargetingParam("longitude");
            String targetingGender = welviToContext.getTargetingParam("gender");

            if (targetingKeywords != null)
                adView.setKeywords(targetingKeywords);
            if (targetingAge != null)
            {
                // A non-numeric age string makes Integer.parseInt throw here.
                InMobiSdk.setAge(Integer.parseInt(targetingAge));
            }
            // Location is set only when both coordinates are present; a lone latitude or longitude
            // is ignored.
            if ((targetingLatitude != null) && (targetingLongitude != null))
            {
                InMobiSdk.setLocation(TargetingParam.getLocation(targetingLatitude, targetingLongitude));
            }
            if (targetingGender != null)
            {
                // Only the exact lowercase strings male and female map to a gender; any other
                // value leaves the SDK gender unset.
                if (targetingGender.equals("male"))
                    InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                else if (targetingGender.equals("female"))
                    InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
            }
            adView.setLayoutParams(newLayoutParams());
            adView.setListener(this);
            // Starts from the base class's autoRefresh value; later changes arrive through
            // setAutoRefresh.
            adView.setEnableAutoRefresh(autoRefresh);
        }
        loadNextAd();
    }

    // size is in dp
    private RelativeLayout.LayoutParams newLayoutParams()
    {
        // Tablets get a 468x60 dp banner and phones a 320x50 dp one.
        boolean tablet = Utilities.isTablet(mBac.getContext());
        int width = (tablet) ? 468 : 320;
        int height = (tablet) ? 60 : 50;

        DisplayMetrics dm = mBac.getContext().getResources().getDisplayMetrics();
        // convert from dp to pixels
        width = (int) (width * dm.density + 0.5f);
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.33, 320 dp gives
        // 425.6 + 0.5 = 426 px and 50 dp gives 66.5 + 0.5 = 67 px.
        height = (int) (height * dm.density + 0.5f);
        return new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    void adToView()
    {
        if (adView != null)
        {
            // Reuses the pixel-sized layout params set on the banner in init.
            mBac.addView(adView, adView.getLayoutParams());
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh)
    {
        super.setAutoRefresh(autoRefresh);
        // The base flag is stored first so a banner built later by init picks it up; an existing
        // banner is updated directly.
        if (adView != null)
            adView.setEnableAutoRefresh(autoRefresh);
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner)
    {
        loadSuccess();
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus)
    {
        // The status message becomes the failure reason passed to failLoad.
        failLoad(inMobiAdRequestStatus.getMessage());
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner)
    {

    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner)
    {

    }

    @Override
    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map)
    {
        // Any ad interaction is counted as a click.
        click();
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner)
    {

    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map)
    {

    }

    @Override
    public void loadNextAd()
    {
        if (adView != null)
        {
            // The banner is added to the container before each request; load then asks the SDK for
            // an ad, whose result comes back through onAdLoadSucceeded or onAdLoadFailed.
            mBac.addView(adView, adView.getLayoutParams());
            adView.load();
        }
    }
}
