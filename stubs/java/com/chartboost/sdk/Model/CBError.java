// Stand-in for the Chartboost SDK: load errors (no network; see standin.AdNetwork).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
