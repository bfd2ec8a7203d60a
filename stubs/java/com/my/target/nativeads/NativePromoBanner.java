// Stand-in for the myTarget SDK: the assets of a native ad, with the network's name in its texts and no images.
package com.my.target.nativeads;

public class NativePromoBanner {
    public String getTitle() {
        return "myTarget";
    }

    public String getDescription() {
        return "An ad from myTarget";
    }

    public ImageData getIcon() {
        return new ImageData();
    }

    public ImageData getImage() {
        return new ImageData();
    }

    public String getCtaText() {
        return "Open";
    }

    public float getRating() {
        return 0;
    }
}
