// Stand-in for the Avocarrot SDK: native ad options (no network; see standin.AdNetwork).
package com.avocarrot.sdk.nativeassets;

public class NativeAssetsConfig {
    public static class Builder {
    }
}
