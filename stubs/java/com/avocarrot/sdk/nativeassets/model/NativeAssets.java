// Stand-in for the Avocarrot SDK: the assets of a native ad, with the network's name in its texts and no images.
package com.avocarrot.sdk.nativeassets.model;

public class NativeAssets {

    public String getTitle() {
        return "Avocarrot";
    }

    public String getText() {
        return "An ad from Avocarrot";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getClickUrl() {
        return null;
    }

    public double getRating() {
        return 0;
    }
}
