package co.welvito.nativeads;

import android.content.Context;

import com.facebook.ads.o;

/**
 * Adapts the Facebook native ad to NativeAd. Click and impression URLs are not exposed, and the
 * star rating is always 0.
 */
public class FacebookNativeAd extends NativeAd {

    private o providerAd;

    public FacebookNativeAd(Context context, o providerAd) {
        super(context);
        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return providerAd.g();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.h();
    }

    @Override
    public String getIconUrl() {
        return providerAd.e().a();
    }

    @Override
    public float getIconWidth() {
        return providerAd.e().b();
    }

    @Override
    public float getIconHeight() {
        return providerAd.e().c();
    }

    @Override
    public String getImageUrl() {
        return providerAd.f().a();
    }

    @Override
    public float getImageWidth() {
        return providerAd.f().b();
    }

    @Override
    public float getImageHeight() {
        return providerAd.f().c();
    }

    @Override
    public String getCtaText() {
        return providerAd.i();
    }

    @Override
    public String getClickUrl() {
        // Always null, so no click URL is offered to the base class.
        return null;
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    /**
     * No rating is read from the wrapped ad. The value is always 0.
     */
    @Override
    public float getStarRaiting() {
        return 0;
    }

    /**
     * Attach and detach are passed straight to the wrapped ad, so the caller controls how the two
     * calls pair up.
     */
    @Override
    void attachToView(NativeAdView nativeAdView) {
        providerAd.a(nativeAdView);
    }

    @Override
    void detachFromView() {
        providerAd.r();
    }
}
