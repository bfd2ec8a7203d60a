// Stand-in for the myTarget SDK: a native ad; a tap on a registered view does nothing here.
package com.my.target.nativeads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

    private final NativePromoBanner banner = new NativePromoBanner();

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
