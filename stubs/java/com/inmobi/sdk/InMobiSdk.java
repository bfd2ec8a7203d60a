// Stand-in for the InMobi SDK: start-up and targeting (no network; see standin.AdNetwork).
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public class InMobiSdk {

    public enum Gender {
        MALE, FEMALE
    }

    private static String accountId;

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }

    /** The account id given to init. */
    public static String getAccountId() {
        return accountId;
    }

    public static void setAge(int age) {
    }

    public static void setLocation(Location location) {
    }

    public static void setGender(Gender gender) {
    }
}
