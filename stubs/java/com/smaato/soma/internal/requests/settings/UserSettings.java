// Stand-in for the Smaato SDK: targeting.
package com.smaato.soma.internal.requests.settings;

/**
 * Drops all values Smaato sends with requests.
 */
public class UserSettings {

    public enum Gender {
        MALE, FEMALE
    }

    public void setAge(int age) {
    }

    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public void setUserGender(Gender gender) {
    }

    public void setSearchQuery(String query) {
    }

    public void setKeywordList(String keywords) {
    }
}
