// Stand-in for the Avocarrot SDK: genders.
package com.avocarrot.sdk.mediation;

public enum Gender {
    MALE, FEMALE, OTHER
}
