/*
 * Title, description, icon url, call-to-action, landing page url and rating are read from the
 * wrapped InMobiNative each time they are asked for. Nothing is cached, and the impression
 * tracking url is always null.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.inmobi.ads.InMobiNative;

/**
 * Adapts an InMobi native ad to NativeAd. InMobi gives no main image url and no sizes, and a click
 * opens its landing page.
 */
public class InMobiNativeAd extends NativeAd {

    /**
     * Must be non-null, since every forwarding getter dereferences it.
     */
    private final InMobiNative providerAd;

    public InMobiNativeAd(Context context, InMobiNative providerAd) {
        super(context);
        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return providerAd.getAdTitle();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return providerAd.getAdIconUrl();
    }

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
        // Always null, so a layout using this ad must not depend on a main image url.
        return null;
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
        return providerAd.getAdCtaText();
    }

    @Override
    public String getClickUrl() {
        return providerAd.getAdLandingPageUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        // Callers get null here and must treat the impression url as absent.
        return null;
    }

    @Override
    public float getStarRaiting() {
        // Returned as InMobi reports it, with no scaling.
        return providerAd.getAdRating();
    }
}
