// Stand-in for Facebook Audience Network: an ad (no network; see standin.AdNetwork).
package com.facebook.ads;

public interface Ad {
}
