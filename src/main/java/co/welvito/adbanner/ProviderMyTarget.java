/*
 * Shows myTarget banners in the banner container. init creates one MyTargetView, copies age and
 * gender targeting into its custom params, initialises it with the slot id parsed from the
 * banner's app id, and registers this class as its listener before loading. adToView attaches the
 * view and starts it. updateProviderSDK passes PAUSE, RESUME and DESTROY actions on to the view.
 * Load results and clicks reach the base class through onLoad, onNoAd and onClick.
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

import com.my.target.ads.CustomParams;
import com.my.target.ads.MyTargetView;

public final class ProviderMyTarget extends BannerProviderBase implements MyTargetView.MyTargetViewListener
{
    private MyTargetView adView;

    /**
     * Loads the MyTargetView class to tell whether the SDK is bundled; a ClassNotFoundException
     * leaves the result false.
     */
    static boolean isProviderInstalled()
    {
        boolean isInstalled = false;
        try
        {
            Class.forName("com.my.target.ads.MyTargetView");
            isInstalled = true;
        } catch (ClassNotFoundException e)
        {
        }
        return isInstalled;
    }

    ProviderMyTarget(AdProviderDTO providerDto)
    {
        super(providerDto);
    }

    @Override
    void init(Context presentationalContext)
    {
        if (adView == null)
        {
            adView = new MyTargetView(presentationalContext);

            // assign user age and gender
            CustomParams customParams = adView.getCustomParams();

            WelviToContext welviToContext = WelviTo.getWelviToContextForBanner(mBac.activity);
            String targetingAge = welviToContext.getTargetingParam("age");
            String targetingGender = welviToContext.getTargetingParam("gender");

            // A non-numeric age string makes Integer.parseInt throw here.
            if (targetingAge != null)
                customParams.setAge(Integer.parseInt(targetingAge));
            if (targetingGender != null)
            {
                // Gender is sent as a number, 1 for the string male and 2 for female; any other
                // value sets nothing.
                if (targetingGender.equals("male"))
                    customParams.setGender(1);
                else if (targetingGender.equals("female"))
                    customParams.setGender(2);
            }

            AdProviderDTO.BannerSize bannerSize = getBannerForView();
            // The app id must be a decimal integer string, or Integer.parseInt throws before the
            // listener is registered.
            adView.init(Integer.parseInt(bannerSize.getAppId()), 0, false);
            adView.setListener(this);
        }
        // Runs on every init, including repeat calls that reuse the existing view.
        loadNextAd();
    }

    @Override
    public void loadNextAd()
    {
        if (adView != null)
        {
            adView.load();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        if (adView != null)
        {
            switch (action)
            {
                case PAUSE:
                    adView.pause();
                    break;
                case RESUME:
                    adView.resume();
                    break;
                case DESTROY:
                    destroy();
                default:
                    break;
            }
        }
    }

    /**
     * Clean and free resources
     */
    private void destroy()
    {
        if (adView != null)
        {
            adView.destroy();
            // Clearing the field makes loadNextAd, adToView and updateProviderSDK no-ops until
            // init creates a new view.
            adView = null;
        }
    }

    @Override
    void adToView()
    {
        if (adView != null)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mBac.addView(adView, params);
            // start is called only after the view has been added to the container.
            adView.start();
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // MyTargetViewListener

    @Override
    public void onClick(MyTargetView myTargetView)
    {
        click();
    }

    @Override
    public void onLoad(MyTargetView myTargetView)
    {
        loadSuccess();
    }

    @Override
    public void onNoAd(String reason, MyTargetView myTargetView)
    {
        // The SDK's reason string is passed on unchanged as the failure reason.
        failLoad(reason);
    }
}
