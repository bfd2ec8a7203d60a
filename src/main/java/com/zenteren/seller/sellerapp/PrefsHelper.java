package com.zenteren.seller.sellerapp;

import android.content.Context;

/**
 * Other names for values kept by AppUtils: the same store and keys, so what one writes the other
 * reads.
 */
public class PrefsHelper {

    public static int getSellerId(Context context) {
        return AppUtils.getSellerId(context);
    }

    public static void setTimeStatus(Context context, String status) {
        AppUtils.saveStoreTimeStatus(context, status);
    }

    public static void setStoreTime(Context context, String storeTime) {
        AppUtils.setStoreTime(context, storeTime);
    }

    public static String getCloseTime(Context context) {
        return AppUtils.getAdCloseTime(context);
    }

    public static void saveCloseTime(Context context, String time) {
        AppUtils.saveAdCloseTime(context, time);
    }

    public static void logError(Context context, String error) {
        AppUtils.logError(context, error);
    }
}
