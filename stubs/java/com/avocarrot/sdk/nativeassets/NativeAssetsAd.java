// Stand-in for the Avocarrot SDK: a native ad request.
package com.avocarrot.sdk.nativeassets;

public class NativeAssetsAd {
}
