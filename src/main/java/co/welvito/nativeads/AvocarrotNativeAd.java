/*
 * Each getter forwards to the wrapped NativeAssets when it is called, and nothing is copied at
 * construction. The impression tracking url is always null.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.avocarrot.sdk.nativeassets.model.NativeAssets;

/**
 * Adapts Avocarrot's native assets to NativeAd. Sizes are not given, so they are 0.
 */
public class AvocarrotNativeAd extends NativeAd {

    /**
     * Must be non-null, since every forwarding getter dereferences it.
     */
    private final NativeAssets assets;

    public AvocarrotNativeAd(Context context, NativeAssets assets) {
        super(context);
        this.assets = assets;
    }

    @Override
    public String getTitle() {
        return assets.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return assets.getText();
    }

    @Override
    public String getIconUrl() {
        return assets.getIconUrl();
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
        return assets.getImageUrl();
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
        return assets.getCallToAction();
    }

    @Override
    public String getClickUrl() {
        return assets.getClickUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        // Callers get null here and must treat the impression url as absent.
        return null;
    }

    @Override
    public float getStarRaiting() {
        // The rating from the assets is cast to float, the type NativeAd's getter returns.
        return (float) assets.getRating();
    }
}
