// Stand-in for Facebook Audience Network: the banner view the app declares (never built).
package com.facebook.ads;

public class AdView {
    public void destroy() {
    }
}
