// Stand-in for the StartApp SDK: start-up (no network; see standin.AdNetwork).
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

    private static String devId;
    private static String appId;

    public static void init(Activity activity, String devId, String appId, boolean returnAds) {
        StartAppSDK.devId = devId;
        StartAppSDK.appId = appId;
    }

    /** The developer and app ids given to init. */
    public static String[] getIds() {
        return new String[] {devId, appId};
    }
}
