/*
 * Static getters and setters over the private "SellerPrefs" file, one key per value. Whenever a
 * key is absent, a fixed default is returned; several defaults are marker texts such as "null",
 * "NULL", "NO" and "0.0" rather than empty strings. Writes go through apply, which makes the new
 * value visible to reads at once and saves it to disk in the background. No method here caches
 * anything, so the file is the only shared state, and any Context of the app reads and writes the
 * same values.
 */
package com.zenteren.seller.sellerapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state, kept in one SharedPreferences file. Where the code uses several names for
 * one value, they all reach the same key. PrefsHelper uses this store too.
 */
public class AppUtils {

    /**
     * Changing this name starts every value from its default, since the old file would no longer
     * be read.
     */
    private static final String PREFS_NAME = "SellerPrefs";

    /**
     * The seller id and order count are stored as ints and the rest as strings; reading a key with
     * the other type throws ClassCastException.
     */
    private static final String SELLER_ID = "seller_id";
    private static final String LOGIN_STATUS = "login_status";
    private static final String REGISTRATION_STATUS = "registration_status";
    private static final String REGISTRATION_EVENT = "registration_event";
    private static final String STORE_TIME_STATUS = "store_time_status";
    private static final String SHOP_STATUS = "shop_status";
    private static final String FCM_ID = "fcm_id";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String PHONE = "phone";
    private static final String NAME = "name";
    private static final String ADDRESS = "address";
    private static final String LOCATION = "location";
    private static final String STATE = "state";
    private static final String CITY = "city";
    private static final String PROFILE_CITY = "profile_city";
    private static final String IMAGE = "image";
    private static final String REVIEWS = "reviews";
    private static final String RATING = "rating";
    private static final String STORE_TIME = "store_time";
    private static final String AD_CLOSE_TIME = "ad_close_time";
    private static final String PENDING_ACTION = "pending_action";
    private static final String ORDER_COUNT = "order_count";
    private static final String ORDER_DATE = "order_date";
    private static final String LAST_ERROR = "last_error";

    /**
     * Each call looks the file up again; Android keeps one SharedPreferences instance per name in
     * a process, so these lookups all share one state.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // A null value removes the key, so the reader gets its default back.
    private static void put(Context context, String key, String value) {
        // apply returns before the disk write; reads in the same process already see the change,
        // but it may be lost if the process dies right after.
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key, String defaultValue) {
        // The default is returned only when the key is absent; a stored empty string is returned
        // as it is.
        return prefs(context).getString(key, defaultValue);
    }

    public static int getSellerId(Context context) {
        // 0 when no seller id has been saved.
        return prefs(context).getInt(SELLER_ID, 0);
    }

    public static void saveSellerId(Context context, int sellerId) {
        prefs(context).edit().putInt(SELLER_ID, sellerId).apply();
    }

    /**
     * Empty string when nothing is saved, or after a null write has removed the key.
     */
    public static String getLoginStatus(Context context) {
        return get(context, LOGIN_STATUS, "");
    }

    /**
     * Delegates, so changing getLoginStatus's key or default changes this too.
     */
    public static String getSavedLoginStatus(Context context) {
        return getLoginStatus(context);
    }

    public static void saveLoginStatus(Context context, String status) {
        put(context, LOGIN_STATUS, status);
    }

    /**
     * Writes the given status exactly as saveLoginStatus does; passing null removes the key, so
     * getLoginStatus then returns "".
     */
    public static void resetLoginStatus(Context context, String status) {
        put(context, LOGIN_STATUS, status);
    }

    /**
     * Kept under its own key, separate from the registration event that logEvent stores.
     */
    public static String getRegistrationStatus(Context context) {
        return get(context, REGISTRATION_STATUS, "");
    }

    public static String getRegisterStatus(Context context) {
        return getRegistrationStatus(context);
    }

    public static void saveRegistrationStatus(Context context, String status) {
        put(context, REGISTRATION_STATUS, status);
    }

    // "NewReg" or "AlreadyReg": how the seller last came to the login screen.
    public static void logEvent(Context context, String event) {
        put(context, REGISTRATION_EVENT, event);
    }

    public static String getRegistrationEvent(Context context) {
        return get(context, REGISTRATION_EVENT, "");
    }

    public static String getStoreTimeStatus(Context context) {
        return get(context, STORE_TIME_STATUS, "");
    }

    public static void saveStoreTimeStatus(Context context, String status) {
        put(context, STORE_TIME_STATUS, status);
    }

    /**
     * Empty until saveShopStatus runs; any string is accepted.
     */
    public static String getShopStatus(Context context) {
        return get(context, SHOP_STATUS, "");
    }

    public static void saveShopStatus(Context context, String status) {
        put(context, SHOP_STATUS, status);
    }

    // The text "null" means no token has been saved.
    public static String getFcmId(Context context) {
        return get(context, FCM_ID, "null");
    }

    public static void saveFcmToken(Context context, String token) {
        // Saving a null token removes the key, which then reads back as the text "null" again.
        put(context, FCM_ID, token);
    }

    // "0.0" for both means no location has been saved.
    public static String getLatitude(Context context) {
        return get(context, LATITUDE, "0.0");
    }

    /**
     * Stores the caller's string without any check on its form.
     */
    public static void saveLatitude(Context context, String latitude) {
        put(context, LATITUDE, latitude);
    }

    /**
     * Same key as saveLatitude; whichever runs last wins.
     */
    public static void setLatitude(Context context, String latitude) {
        put(context, LATITUDE, latitude);
    }

    public static String getLongitude(Context context) {
        return get(context, LONGITUDE, "0.0");
    }

    public static void saveLongitude(Context context, String longitude) {
        put(context, LONGITUDE, longitude);
    }

    public static void setLongitude(Context context, String longitude) {
        put(context, LONGITUDE, longitude);
    }

    public static String getPhone(Context context) {
        return get(context, PHONE, "");
    }

    public static String getSavedPhone(Context context) {
        return getPhone(context);
    }

    public static void savePhone(Context context, String phone) {
        put(context, PHONE, phone);
    }

    public static void setPhone(Context context, String phone) {
        put(context, PHONE, phone);
    }

    public static String getName(Context context) {
        return get(context, NAME, "");
    }

    public static void saveName(Context context, String name) {
        put(context, NAME, name);
    }

    public static void setName(Context context, String name) {
        put(context, NAME, name);
    }

    public static String getAddress(Context context) {
        return get(context, ADDRESS, "");
    }

    public static void saveAddress(Context context, String address) {
        put(context, ADDRESS, address);
    }

    public static void setAddress(Context context, String address) {
        put(context, ADDRESS, address);
    }

    /**
     * A separate key from latitude, longitude and address, so saving a location does not update
     * them.
     */
    public static String getLocation(Context context) {
        return get(context, LOCATION, "");
    }

    public static void saveLocation(Context context, String location) {
        put(context, LOCATION, location);
    }

    public static void setLocation(Context context, String location) {
        put(context, LOCATION, location);
    }

    public static void saveState(Context context, String state) {
        put(context, STATE, state);
    }

    public static void setState(Context context, String state) {
        put(context, STATE, state);
    }

    public static String getCity(Context context) {
        return get(context, CITY, "");
    }

    public static void saveCity(Context context, String city) {
        put(context, CITY, city);
    }

    public static void setCity(Context context, String city) {
        put(context, CITY, city);
    }

    /**
     * A separate key from CITY, so setCity does not change what getProfileCity returns.
     */
    public static String getProfileCity(Context context) {
        return get(context, PROFILE_CITY, "");
    }

    public static void setProfileCity(Context context, String city) {
        put(context, PROFILE_CITY, city);
    }

    // "NULL" means the seller has no profile picture.
    public static String getImage(Context context) {
        return get(context, IMAGE, "NULL");
    }

    /**
     * Stores the path as given; saving null brings back the "NULL" default.
     */
    public static void saveImagePath(Context context, String image) {
        put(context, IMAGE, image);
    }

    public static void setImage(Context context, String image) {
        put(context, IMAGE, image);
    }

    public static String getReviews(Context context) {
        // Kept as text with "0" by default, unlike the int-valued order count.
        return get(context, REVIEWS, "0");
    }

    public static void setReviews(Context context, String reviews) {
        put(context, REVIEWS, reviews);
    }

    // The text "null" means the seller has no rating yet.
    public static String getRating(Context context) {
        return get(context, RATING, "null");
    }

    public static void setRating(Context context, String rating) {
        put(context, RATING, rating);
    }

    // "NO" means no store time has been set.
    public static String getStoreTime(Context context) {
        return get(context, STORE_TIME, "NO");
    }

    /**
     * Storing "NO" explicitly reads the same as never having set a time.
     */
    public static void setStoreTime(Context context, String storeTime) {
        put(context, STORE_TIME, storeTime);
    }

    // Empty until an interstitial has been closed.
    public static String getAdCloseTime(Context context) {
        return get(context, AD_CLOSE_TIME, "");
    }

    /**
     * Stored as the caller's text; no format is checked here.
     */
    public static void saveAdCloseTime(Context context, String time) {
        put(context, AD_CLOSE_TIME, time);
    }

    // "ADD" after a product was added, until the MY PRODUCTS page has refreshed.
    public static String getPendingAction(Context context) {
        return get(context, PENDING_ACTION, "");
    }

    public static void setPendingAction(Context context, String action) {
        put(context, PENDING_ACTION, action);
    }

    /**
     * saveProductAction, setProductAction and setProductStatus all write PENDING_ACTION, so any of
     * them replaces a pending "ADD".
     */
    public static void saveProductAction(Context context, String action) {
        put(context, PENDING_ACTION, action);
    }

    public static void setProductAction(Context context, String action) {
        put(context, PENDING_ACTION, action);
    }

    public static void setProductStatus(Context context, String action) {
        put(context, PENDING_ACTION, action);
    }

    /**
     * 0 until saveOrderCount has been called.
     */
    public static int getPreviousOrderCount(Context context) {
        return prefs(context).getInt(ORDER_COUNT, 0);
    }

    /**
     * Replaces the previous count; it is not added to.
     */
    public static void saveOrderCount(Context context, int count) {
        prefs(context).edit().putInt(ORDER_COUNT, count).apply();
    }

    // The order date chosen last; MyOrder sends it as created_at.
    public static void saveOrderDate(Context context, String date) {
        put(context, ORDER_DATE, date);
    }

    /**
     * Reads the key that saveOrderDate writes; "" until a date has been chosen.
     */
    public static String getCreatedAt(Context context) {
        return get(context, ORDER_DATE, "");
    }

    // The tag of the last request that failed for want of a connection (see ConnectivityReceiver).
    public static String getLastError(Context context) {
        return get(context, LAST_ERROR, "");
    }

    /**
     * logError, reportError and saveLastError all overwrite the one tag, so only the latest
     * failure is kept; ConnectivityReceiver clears it by saving "".
     */
    public static void logError(Context context, String error) {
        put(context, LAST_ERROR, error);
    }

    public static void reportError(Context context, String error) {
        put(context, LAST_ERROR, error);
    }

    public static void saveLastError(Context context, String error) {
        put(context, LAST_ERROR, error);
    }
}
