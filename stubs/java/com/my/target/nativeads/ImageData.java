// Stand-in for the myTarget SDK: an image of a native ad (no network; see standin.AdNetwork).
package com.my.target.nativeads;

public class ImageData {
    public String getUrl() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
