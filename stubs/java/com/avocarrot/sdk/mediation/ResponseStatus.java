// Stand-in for the Avocarrot SDK: load outcomes.
package com.avocarrot.sdk.mediation;

public enum ResponseStatus {
    NO_FILL
}
