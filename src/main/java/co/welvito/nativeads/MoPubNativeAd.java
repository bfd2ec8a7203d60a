/*
 * Adapts a MoPub native ad, either static or video, to the library's NativeAd type. Each text
 * getter checks the runtime type of the underlying base ad, reads the field from StaticNativeAd or
 * VideoNativeAd, and returns null for any other type. Icon size, image size and rating always
 * return 0. attachToView records the target view and, for video ads, puts the provider's prepared
 * media frame into the view's media layout; detachFromView removes it. Impression recording and
 * click handling through MoPub happen only for static ads and only while a view is attached.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;

public class MoPubNativeAd extends NativeAd {

    private com.mopub.nativeads.NativeAd nativeAd;
    /**
     * Set by attachToView and cleared by detachFromView; null means the ad is not attached to any
     * view.
     */
    private NativeAdView nativeAdView;
    /**
     * Frame holding MoPub's media layout, supplied by the provider through setMediaLayout. It is
     * used only for video ads, which need it set before attachToView.
     */
    private FrameLayout mediaLayout;


    public MoPubNativeAd(Context context, com.mopub.nativeads.NativeAd nativeAd) {
        super(context);
        this.nativeAd = nativeAd;
    }

    public void setMediaLayout(FrameLayout mediaLayout) {
        this.mediaLayout = mediaLayout;
    }

    @Override
    public String getTitle() {
        // Static is checked first, then video, and any other base-ad type yields null. The getters
        // below follow the same chain.
        return nativeAd.getBaseNativeAd() instanceof StaticNativeAd ?
                ((StaticNativeAd) nativeAd.getBaseNativeAd()).getTitle() :
                nativeAd.getBaseNativeAd() instanceof VideoNativeAd ?
                        ((VideoNativeAd) nativeAd.getBaseNativeAd()).getTitle() : null;
    }

    @Override
    public String getDescriptionText() {
        return nativeAd.getBaseNativeAd() instanceof StaticNativeAd ?
                ((StaticNativeAd) nativeAd.getBaseNativeAd()).getText() :
                nativeAd.getBaseNativeAd() instanceof VideoNativeAd ?
                        ((VideoNativeAd) nativeAd.getBaseNativeAd()).getText() : null;
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getBaseNativeAd() instanceof StaticNativeAd ?
                ((StaticNativeAd) nativeAd.getBaseNativeAd()).getIconImageUrl() :
                nativeAd.getBaseNativeAd() instanceof VideoNativeAd ?
                        ((VideoNativeAd) nativeAd.getBaseNativeAd()).getIconImageUrl() : null;
    }

    /**
     * MoPub sizes are not read here, so the icon and image dimension getters report 0.
     */
    @Override
    public float getIconWidth() {
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getBaseNativeAd() instanceof StaticNativeAd ?
                ((StaticNativeAd) nativeAd.getBaseNativeAd()).getMainImageUrl() :
                nativeAd.getBaseNativeAd() instanceof VideoNativeAd ?
                        ((VideoNativeAd) nativeAd.getBaseNativeAd()).getMainImageUrl() : null;
    }

    @Override
    public float getImageWidth() {
        return 0;
    }

    @Override
    public float getImageHeight() {
        return 0;
    }

    @Override
    public String getCtaText() {
        return nativeAd.getBaseNativeAd() instanceof StaticNativeAd ?
                ((StaticNativeAd) nativeAd.getBaseNativeAd()).getCallToAction() :
                nativeAd.getBaseNativeAd() instanceof VideoNativeAd ?
                        ((VideoNativeAd) nativeAd.getBaseNativeAd()).getCallToAction() : null;
    }

    @Override
    public String getClickUrl() {
        return nativeAd.getBaseNativeAd() instanceof StaticNativeAd ?
                ((StaticNativeAd) nativeAd.getBaseNativeAd()).getClickDestinationUrl() :
                nativeAd.getBaseNativeAd() instanceof VideoNativeAd ?
                        ((VideoNativeAd) nativeAd.getBaseNativeAd()).getClickDestinationUrl() : null;
    }

    @Override
    public boolean isVideo() {
        // attachToView and detachFromView use this to decide whether to move the media frame.
        return nativeAd.getBaseNativeAd() instanceof VideoNativeAd;
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return 0;
    }

    @Override
    void trackImpression() {
        // Only static ads record impressions here, and only while attached. Video ads and detached
        // ads do nothing.
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd && nativeAdView != null) {
            ((StaticNativeAd) nativeAd.getBaseNativeAd()).recordImpression(nativeAdView);
        }
    }

    @Override
    void displayAndHandleClick(Context context) {
        // For a static attached ad, MoPub handles the click against the attached view. The
        // base-class display-and-click behaviour then runs for every ad type.
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd && nativeAdView != null) {
            ((StaticNativeAd) nativeAd.getBaseNativeAd()).handleClick(nativeAdView);
        }
        super.displayAndHandleClick(context);
    }

    @Override
    void attachToView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
        // Only video ads take the media frame, which is sized to fill the view's media layout.
        if (isVideo()) {
            this.nativeAdView.getMediaLayout().addView(mediaLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    void detachFromView() {
        // The frame is removed only when a view is attached. Clearing nativeAdView afterwards
        // makes a second detach leave the views alone.
        if (isVideo() && this.nativeAdView != null) {
            this.nativeAdView.getMediaLayout().removeView(mediaLayout);
        }
        this.nativeAdView = null;
    }

}
