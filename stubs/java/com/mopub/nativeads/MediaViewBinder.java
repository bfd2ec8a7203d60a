// Stand-in for the MoPub SDK: the layout a video native ad is drawn in.
package com.mopub.nativeads;

public class MediaViewBinder {

    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder();
        }
    }
}
