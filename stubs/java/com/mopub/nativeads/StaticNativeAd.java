// Stand-in for the MoPub SDK: a static native ad.
package com.mopub.nativeads;

import android.view.View;

public class StaticNativeAd extends BaseNativeAd {

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
