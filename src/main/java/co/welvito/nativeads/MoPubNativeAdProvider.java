/*
 * Runs one MoPub native request at a time and turns the result into a MoPubNativeAd. loadAd builds
 * a frame containing a MoPub MediaLayout and registers two renderers: a video renderer that
 * returns that frame, and a static renderer. It then sends a request with keyword, location and
 * asset targeting taken from the manager's context. The success and failure callbacks report
 * through the load listener, then destroy and clear moPubNative, which is what lets the next
 * loadAd proceed. On success the frame is handed to the wrapped ad so it can be attached for video
 * ads.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;

public class MoPubNativeAdProvider extends NativeAdProvider implements MoPubNative.MoPubNativeNetworkListener {

    /**
     * Non-null only while a request is pending.
     */
    private MoPubNative moPubNative;
    /**
     * Built anew for each request. The video renderer returns it as the ad view, and onNativeLoad
     * passes it to the wrapped ad.
     */
    private FrameLayout frameLayout;
    private com.mopub.nativeads.MediaLayout mediaLayout;

    /**
     * The provider's app key serves as the MoPub ad unit ID.
     */
    private String mAdUnitId;

    static boolean isProviderInstalled() {
        boolean isInstalled = false;
        try {
            Class.forName("com.mopub.nativeads.MoPubNative");
            isInstalled = true;
        } catch (ClassNotFoundException ignore) {
        }
        return isInstalled;
    }

    public MoPubNativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, id, provider, nativeAdsManager, onAdLoadListener);


        mAdUnitId = provider.getAppKey();
    }

    @Override
    public void loadAd(int count) {
        if (mAdUnitId == null || mAdUnitId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("MoPub native load fail. AdUnitId is empty", this);
            return;
        } else if (moPubNative != null) {
            onAdLoadListener.onLoadAdFailed("MoPub is already instantiated", this);
            return;
        }

        // Views are created per request, so each loaded ad keeps the frame from its own request.
        frameLayout = new FrameLayout(context);
        mediaLayout = new com.mopub.nativeads.MediaLayout(context);
        // The fixed ID is what mediaLayoutId refers to below, which lets the video renderer find
        // this layout inside the frame.
        mediaLayout.setId(0x10001);
        frameLayout.addView(mediaLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        moPubNative = new MoPubNative(context, mAdUnitId, this);

        ViewBinder viewBinder = new ViewBinder.Builder(0).build();

        MediaViewBinder videoViewBinder = new MediaViewBinder.Builder(0)
                .mediaLayoutId(mediaLayout.getId())
                .build();

        // The video renderer is given the prepared frame, so video ads render into this provider's
        // media layout instead of a newly created view.
        MoPubVideoNativeAdRenderer videoNativeAdRenderer = new MoPubVideoNativeAdRenderer(videoViewBinder, frameLayout);
        moPubNative.registerAdRenderer(videoNativeAdRenderer);

        MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        moPubNative.registerAdRenderer(staticNativeAdRenderer);

        WelviToContext welviToContext = nativeAdsManager.getWelviToContext();
        String age = welviToContext.getTargetingParam("age");
        String gender = welviToContext.getTargetingParam("gender");
        String latitude = welviToContext.getTargetingParam("latitude");
        String longitude = welviToContext.getTargetingParam("longitude");

        String keywords = "";
        // Keywords are built as comma-joined pairs. With gender "female" and age "30" the result
        // is "gender:f,age:30". Gender alone gives "gender:f", age alone gives "age:30", and
        // neither gives "". Gender values other than exactly "male" or "female" add nothing.
        if (gender != null && gender.equals("female")) {
            keywords += "gender:f";
        } else if (gender != null && gender.equals("male")) {
            keywords += "gender:m";
        }
        if (age != null) {
            if (keywords.length() > 0) {
                keywords += ",";
            }
            keywords += "age:" + age;
        }

        // Latitude and longitude strings are turned into a Location by TargetingParam, which
        // handles missing values.
        Location location = TargetingParam.getLocation(latitude, longitude);

        // The asset set tells MoPub which fields the request needs, matching what MoPubNativeAd
        // reads plus star rating.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING
        );

        RequestParameters parameters = new RequestParameters.Builder()
                .keywords(keywords)
                .location(location)
                .desiredAssets(desiredAssets)
                .build();

        moPubNative.makeRequest(parameters);
    }

    @Override
    public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
        MoPubNativeAd wrappedAd = new MoPubNativeAd(context, nativeAd);
        wrappedAd.setMediaLayout(frameLayout);

        // The wrapped ad goes through the inherited getAds before reaching adLoadSuccess.
        adLoadSuccess(getAds(wrappedAd));

        // The request object is destroyed only after delivery, and clearing the field frees the
        // pending-request guard.
        moPubNative.destroy();
        moPubNative = null;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {

        // NETWORK_NO_FILL is reported as "No Fill"; any other code becomes "MoPub: " followed by
        // the code's name.
        String errorMessage = "MoPub: " + errorCode.toString();
        if (errorCode == NativeErrorCode.NETWORK_NO_FILL) {
            errorMessage = "No Fill";
        }

        onAdLoadListener.onLoadAdFailed(errorMessage, this);

        // The same cleanup as on success, so a failed request does not block the next loadAd.
        moPubNative.destroy();
        moPubNative = null;
    }

    /**
     * MoPub's video renderer subclassed so that createAdView returns the prepared frame and
     * ignores the context and parent it is given. The same frame is returned on every call.
     */
    class MoPubVideoNativeAdRenderer extends com.mopub.nativeads.MoPubVideoNativeAdRenderer {

        private FrameLayout frameLayout;

        public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder, FrameLayout frameLayout) {
            super(mediaViewBinder);
            this.frameLayout = frameLayout;
        }

        @Override
        public View createAdView(Context context, ViewGroup viewGroup) {
            return frameLayout;
        }
    }
}
