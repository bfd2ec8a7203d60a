// Stand-in for the MoPub SDK: native load errors (no network; see standin.AdNetwork).
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
