/*
 * Adapts a myTarget native ad to the library's NativeAd type. Getters read from the ad's banner,
 * while click and impression URLs return null. attachToView creates a MediaAdView inside the
 * target view's media layout, loads the banner's main image into it, and registers the whole view
 * as clickable with myTarget. detachFromView removes that media view and unregisters.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.target.nativeads.views.MediaAdView;

import java.util.ArrayList;
import java.util.List;

public final class MyTargetNativeAd extends NativeAd {

    /**
     * Created again on each attach and removed on detach.
     */
    private MediaAdView mediaAdView;

    /**
     * The view this ad is attached to; null when detached, which turns detachFromView into a
     * no-op.
     */
    private NativeAdView view;
    private com.my.target.nativeads.NativeAd providerAd;


    protected MyTargetNativeAd(Context context, com.my.target.nativeads.NativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return providerAd.getBanner().getTitle();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.getBanner().getDescription();
    }

    @Override
    public String getIconUrl() {
        return providerAd.getBanner().getIcon().getUrl();
    }

    @Override
    public float getIconWidth() {
        return providerAd.getBanner().getIcon().getWidth();
    }

    @Override
    public float getIconHeight() {
        return providerAd.getBanner().getIcon().getHeight();
    }

    @Override
    public String getImageUrl() {
        return providerAd.getBanner().getImage().getUrl();
    }

    @Override
    public float getImageWidth() {
        return providerAd.getBanner().getImage().getWidth();
    }

    @Override
    public float getImageHeight() {
        return providerAd.getBanner().getImage().getHeight();
    }

    @Override
    public String getCtaText() {
        return providerAd.getBanner().getCtaText();
    }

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
        // Unlike the Facebook and MoPub adapters, the rating comes from the provider, read from
        // the banner.
        return providerAd.getBanner().getRating();
    }

    @Override
    public void attachToView(NativeAdView view) {
        this.view = view;
        mediaAdView = new MediaAdView(context);
        // The media view fills the whole media layout.
        view.getMediaLayout().addView(mediaAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // myTarget's static helper loads the banner's main image into the media view's image view.
        com.my.target.nativeads.NativeAd.loadImageToView(providerAd.getBanner().getImage(), mediaAdView.getImageView());

        // Only the root ad view is registered as clickable, so a click anywhere inside it counts.
        List<View> clicks = new ArrayList<>();
        clicks.add(view);

        providerAd.registerView(this.view, clicks);
    }

    @Override
    public void detachFromView() {
        // Detaching without a prior attach does nothing, so unregisterView runs only for an
        // attached ad.
        if (view != null) {
            if (mediaAdView != null) {
                view.getMediaLayout().removeView(mediaAdView);
            }
            providerAd.unregisterView();
            view = null;
        }
    }
}
