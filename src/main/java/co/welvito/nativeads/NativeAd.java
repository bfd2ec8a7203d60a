package co.welvito.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import co.welvito.logger.AdsATALog;

/**
 * A loaded native ad of any network: its assets, and what happens when it is seen and clicked.
 */
public abstract class NativeAd {

    protected final Context context;

    protected NativeAd(Context context) {
        this.context = context;
    }

    public abstract String getTitle();

    public abstract String getDescriptionText();

    public abstract String getIconUrl();

    public abstract float getIconWidth();

    public abstract float getIconHeight();

    public abstract String getImageUrl();

    public abstract float getImageWidth();

    public abstract float getImageHeight();

    public abstract String getCtaText();

    public abstract String getClickUrl();

    public abstract String getImpressionTrackingUrl();

    public abstract float getStarRaiting();

    public boolean isVideo() {
        return false;
    }

    /**
     * Counts the ad as seen. The ad service it was reported to is not rebuilt: it is logged.
     */
    void trackImpression() {
        AdsATALog.i(String.format("#NATIVE impression of =%s= %s", getTitle(), getImpressionTrackingUrl()));
    }

    /**
     * Opens the ad's click url, when it has one.
     */
    void displayAndHandleClick(Context context) {
        String url = getClickUrl();
        if (url != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Lets the network follow the view that shows the ad.
     */
    void attachToView(NativeAdView nativeAdView) {
    }

    void detachFromView() {
    }
}
