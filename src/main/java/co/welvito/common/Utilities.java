/*
 * Holds a static screen-size check, which the banner providers use to pick tablet or phone ids.
 */
package co.welvito.common;

import android.content.Context;
import android.content.res.Configuration;

public class Utilities {

    /**
     * @return true on large and extra-large screens
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits; LARGE and XLARGE are the highest size values, so >= matches
        // both.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
