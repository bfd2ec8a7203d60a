package co.welvito.logger;

import android.util.Log;

/**
 * The library's log; silent until the app turns logging on.
 */
public class AdsATALog {

    private static boolean logging = false;

    public static void setLogging(boolean logging) {
        AdsATALog.logging = logging;
    }

    public static void i(String message) {
        if (logging) {
            Log.i("AdsATALog", message);
        }
    }
}
