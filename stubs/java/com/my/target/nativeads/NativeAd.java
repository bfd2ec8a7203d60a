// Stand-in for the myTarget SDK: a native ad; it fills when the slot id is set, and a tap on a registered view does nothing here.
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import standin.AdNetwork;

public class NativeAd {

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);
    }

    private final NativePromoBanner banner = new NativePromoBanner();
    private final int slotId;
    private NativeAdListener listener;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(String.valueOf(slotId))) {
                    listener.onLoad(NativeAd.this);
                } else {
                    listener.onNoAd("No ad", NativeAd.this);
                }
            }
        });
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public static void loadImageToView(ImageData image, ImageView view) {
    }

    public void registerView(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
