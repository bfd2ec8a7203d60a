// Stand-in for the Avocarrot SDK: user targeting (no network; see standin.AdNetwork).
package com.avocarrot.sdk;

import com.avocarrot.sdk.mediation.Gender;

import java.util.Date;
import java.util.List;

public class Avocarrot {
    public static void setUserInterests(List<String> interests) {
    }

    public static void setUserGender(Gender gender) {
    }

    public static void setUserBirthday(Date birthday) {
    }
}
