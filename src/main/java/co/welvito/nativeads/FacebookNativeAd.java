/*
 * Adapts a loaded Facebook native ad to the library's NativeAd type. Text, icon and cover getters
 * read directly from the wrapped ad, and click URL, impression URL and rating return null or 0.
 * Attaching and detaching hand the view to Facebook's own interaction tracking.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.facebook.ads.NativeAd.Image;

public class FacebookNativeAd extends NativeAd {

    private com.facebook.ads.NativeAd providerAd;

    public FacebookNativeAd(Context context, com.facebook.ads.NativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return providerAd.getAdTitle();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.getAdBody();
    }

    @Override
    public String getIconUrl() {
        // The icon and cover getters dereference the image object directly, so they assume the
        // loaded ad supplies both an icon and a cover image.
        return providerAd.getAdIcon().getUrl();
    }

    @Override
    public float getIconWidth() {
        return providerAd.getAdIcon().getWidth();
    }

    @Override
    public float getIconHeight() {
        return providerAd.getAdIcon().getHeight();
    }

    @Override
    public String getImageUrl() {
        return providerAd.getAdCoverImage().getUrl();
    }

    @Override
    public float getImageWidth() {
        return providerAd.getAdCoverImage().getWidth();
    }

    @Override
    public float getImageHeight() {
        return providerAd.getAdCoverImage().getHeight();
    }

    @Override
    public String getCtaText() {
        return providerAd.getAdCallToAction();
    }

    /**
     * There is no click URL because Facebook tracks clicks through the view registered in
     * attachToView.
     */
    @Override
    public String getClickUrl() {
        return null;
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
    void attachToView(NativeAdView nativeAdView) {
        // Registers the whole ad view so that Facebook records impressions and clicks on it.
        // detachFromView undoes this with unregisterView.
        providerAd.registerViewForInteraction(nativeAdView);
    }

    @Override
    void detachFromView() {
        providerAd.unregisterView();
    }
}
