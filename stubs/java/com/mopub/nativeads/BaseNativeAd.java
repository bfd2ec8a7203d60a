// Stand-in for the MoPub SDK: the assets of a native ad, with the network's name in its texts and no images.
package com.mopub.nativeads;

public abstract class BaseNativeAd {

    public String getTitle() {
        return "MoPub";
    }

    public String getText() {
        return "An ad from MoPub";
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getClickDestinationUrl() {
        return null;
    }
}
