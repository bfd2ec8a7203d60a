package co.welvito.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows a native ad: icon, title, text, main image (in the media layout) and call to action. A
 * tap on it is the ad's click.
 */
public class NativeAdView extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView text;
    private final FrameLayout mediaLayout;
    private final ImageView image;
    private final TextView callToAction;
    private NativeAd nativeAd;

    private final OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nativeAd != null) {
                nativeAd.displayAndHandleClick(getContext());
            }
        }
    };

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        text = new TextView(context);
        mediaLayout = new FrameLayout(context);
        image = new ImageView(context);
        callToAction = new TextView(context);
        mediaLayout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(icon);
        addView(title);
        addView(text);
        addView(mediaLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(callToAction);
    }

    /**
     * Shows the ad in place of the one shown before; null only takes the old one away.
     */
    public void setNativeAd(NativeAd ad) {
        if (nativeAd != null) {
            nativeAd.detachFromView();
        }
        nativeAd = ad;
        if (ad == null) {
            return;
        }
        title.setText(ad.getTitle());
        text.setText(ad.getDescriptionText());
        callToAction.setText(ad.getCtaText());
        showImage(icon, ad.getIconUrl());
        showImage(image, ad.getImageUrl());
        // a network that follows clicks itself replaces this listener in attachToView
        setOnClickListener(click);
        ad.attachToView(this);
        ad.trackImpression();
    }

    private static void showImage(ImageView view, String url) {
        if (url == null) {
            view.setImageDrawable(null);
        } else {
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }

    ViewGroup getMediaLayout() {
        return mediaLayout;
    }
}
