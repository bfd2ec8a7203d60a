// Stand-in for Facebook Audience Network: settings; test devices mean nothing without the network.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
