// Stand-in for the MoPub SDK: a loaded native ad.
package com.mopub.nativeads;

public class NativeAd {

    private final BaseNativeAd baseNativeAd;

    public NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }
}
