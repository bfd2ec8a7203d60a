// Stand-in for the MoPub SDK: the class whose presence marks the SDK as installed (no network; see standin.AdNetwork).
package com.mopub.common;

public class MoPub {
}
