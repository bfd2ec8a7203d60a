/*
 * Shows MoPub banners in the banner container. init creates one MoPubView on first use, with the
 * app key as its ad unit id, and loadNextAd asks that view for an ad. The view's listener
 * callbacks become loadSuccess, failLoad and click calls on the base class. A DESTROY action
 * destroys the view and clears the field, after which a later init builds a new one.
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

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class ProviderMoPub extends BannerProviderBase implements MoPubView.BannerAdListener
{
    private MoPubView moPubView;

    ProviderMoPub(AdProviderDTO pDTO)
    {
        super(pDTO);
    }

    /**
     * Detects the SDK by loading its MoPub class; if the class is absent, the result stays false.
     */
    static boolean isProviderInstalled()
    {
        boolean isInstalled = false;
        try
        {
            Class.forName("com.mopub.common.MoPub");
            isInstalled = true;
        } catch (ClassNotFoundException e)
        {
        }
        return isInstalled;
    }

    @Override
    void init(Context presentationContext)
    {
        // The view is built once; repeated init calls only trigger another load.
        if (moPubView == null)
        {
            AdProviderDTO.BannerSize bannerSize = getBannerForView();
            moPubView = new MoPubView(presentationContext);
            moPubView.setBannerAdListener(this);
            moPubView.setAdUnitId(bannerSize.getAppKey());
            // Auto-refresh starts from the base flag, and setAutoRefresh keeps the view in sync
            // afterwards.
            moPubView.setAutorefreshEnabled(autoRefresh);

            WelviToContext welviToContext = WelviTo.getWelviToContextForBanner(mBac.activity);
            String keywords = welviToContext.getTargetingParam("keywords");
            // Only the keywords targeting value is passed on; this provider sends no age, gender
            // or location.
            if (keywords != null)
                moPubView.setKeywords(keywords);
        }
        loadNextAd();
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh)
    {
        super.setAutoRefresh(autoRefresh);
        if (moPubView != null)
            moPubView.setAutorefreshEnabled(autoRefresh);
    }

    @Override
    public void loadNextAd()
    {
        if (moPubView != null)
        {
            moPubView.loadAd();
        }
    }

    @Override
    void adToView()
    {
        if (moPubView != null)
        {
            // The banner takes the full container width, and its height is left to its own
            // content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mBac.addView(moPubView, params);
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        if (moPubView != null)
        {
            switch (action)
            {
                case DESTROY:
                    moPubView.destroy();
                    // Clearing the field makes loadNextAd, adToView and setAutoRefresh no-ops
                    // until init creates a new view.
                    moPubView = null;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView)
    {
        loadSuccess();
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode)
    {
        // The error code's string form is used as the failure reason.
        failLoad(errorCode.toString());
    }

    @Override
    public void onBannerClicked(MoPubView moPubView)
    {
        click();
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView)
    {

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView)
    {

    }
}
