// Stand-in for the MoPub SDK: a video native ad (this stand-in serves none).
package com.mopub.nativeads;

public class VideoNativeAd extends BaseNativeAd {
}
