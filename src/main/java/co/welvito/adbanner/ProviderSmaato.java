/*
 * Shows Smaato banners in the banner container. init starts SOMA on every call, builds one
 * BannerView on first use with publisher and adspace ids, targeting and listeners, and then loads
 * unless auto-reload will do so. Results arrive through onReceiveAd, which sorts them into
 * loadSuccess or failLoad, and opening a landing page counts as a click. The autoRefresh flag
 * drives the view's auto-reload both when the view is created and through setAutoRefresh. DESTROY
 * turns auto-reload off before the view is released.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.SOMA;
import com.smaato.soma.internal.requests.settings.UserSettings;

public final class ProviderSmaato extends BannerProviderBase implements AdListenerInterface, BannerStateListener
{
    private BannerView adView;
    /**
     * When true, init uses 0 for both ids instead of the parsed values.
     */
    private boolean demoMode = false;

    static boolean isProviderInstalled()
    {
        boolean isInstalled = false;
        try
        {
            Class.forName("com.smaato.soma.BannerView");
            isInstalled = true;
        } catch (ClassNotFoundException e)
        {
        }
        return isInstalled;
    }

    ProviderSmaato(AdProviderDTO pDTO)
    {
        super(pDTO);
    }

    @Override
    void init(Context presentationalContext)
    {
        // Runs on every init call, before the check for an existing view.
        SOMA.init((Application) presentationalContext.getApplicationContext());

        if (adView == null)
        {
            AdProviderDTO.BannerSize bannerSize = getBannerForView();
            adView = new BannerView(presentationalContext);
            adView.getAdSettings().setAdType(AdType.ALL);
            adView.getAdSettings().setAdDimension(AdDimension.DEFAULT);
            // The app id and app key must be decimal integer strings or Integer.parseInt throws;
            // each resulting int is widened to a long.
            adView.getAdSettings().setPublisherId(demoMode ? 0L : Integer.parseInt(bannerSize.getAppId()));
            adView.getAdSettings().setAdspaceId(demoMode ? 0L : Integer.parseInt(bannerSize.getAppKey()));

            WelviToContext welviToContext = WelviTo.getWelviToContextForBanner(mBac.activity);
            String age = welviToContext.getTargetingParam("age");
            // The interests value is sent as the search query, separately from keywords.
            String query = welviToContext.getTargetingParam("interests");
            String keywords = welviToContext.getTargetingParam("keywords");
            String gender = welviToContext.getTargetingParam("gender");
            String latitude = welviToContext.getTargetingParam("latitude");
            String longitude = welviToContext.getTargetingParam("longitude");

            if (age != null)
                adView.getUserSettings().setAge(Integer.parseInt(age));
            // Latitude and longitude are set independently, so either one can be sent without the
            // other.
            if (latitude != null)
                adView.getUserSettings().setLatitude(Double.parseDouble(latitude));
            if (longitude != null)
                adView.getUserSettings().setLongitude(Double.parseDouble(longitude));

            // Gender matches only the exact lowercase strings male or female; anything else sets
            // nothing.
            if ((gender != null) && gender.equals("male"))
                adView.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else if ((gender != null) && gender.equals("female"))
                adView.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            if (query != null)
                adView.getUserSettings().setSearchQuery(query);
            if (keywords != null)
                adView.getUserSettings().setKeywordList(keywords);

            adView.addAdListener(this);
            adView.setBannerStateListener(this);
            // The view's auto-reload follows the base autoRefresh flag at creation.
            adView.setAutoReloadEnabled(autoRefresh);
        }

        // with auto reload on, the banner view reloads by itself after the first load
        if ((initializationState == 0) || !autoRefresh)
            loadNextAd();
    }

    @Override
    public void loadNextAd()
    {
        // The load runs asynchronously, and its result comes back later through onReceiveAd.
        if (adView != null)
            adView.asyncLoadNewBanner();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        if (adView != null)
        {
            switch (action)
            {
                case DESTROY:
                    destroy();
                default:
                    break;
            }
        }
    }

    private void destroy()
    {
        if (adView != null)
        {
            // Auto-reload is turned off first; then the view is destroyed and the field cleared,
            // so later calls skip work until init builds a new view.
            adView.setAutoReloadEnabled(false);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh)
    {
        super.setAutoRefresh(autoRefresh);
        // The base flag is stored first so a view built later picks it up; an existing view is
        // updated directly.
        if (adView != null)
            adView.setAutoReloadEnabled(autoRefresh);
    }

    @Override
    void adToView()
    {
        if (adView != null)
        {
            float density = mBac.getContext().getResources().getDisplayMetrics().density;
            // Height is fixed at 50 dp, converted by truncation: at density 2.625 that is 131.25,
            // giving 131 px. Width fills the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            mBac.addView(adView, params);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // /////// AdListenerInterface listener

    @Override
    public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner)
    {
        // Only ERROR and SUCCESS are reported to the base class; any other status reports nothing.
        switch (receivedBanner.getStatus())
        {
            case ERROR:
                failLoad(receivedBanner.getErrorMessage());
                break;
            case SUCCESS:
                loadSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWillOpenLandingPage(BaseView baseView)
    {
        // Opening the landing page is the click signal; closing it is ignored.
        click();
    }

    @Override
    public void onWillCloseLandingPage(BaseView baseView)
    {
    }
}
