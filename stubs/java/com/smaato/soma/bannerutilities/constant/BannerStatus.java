// Stand-in for the Smaato SDK: load outcomes.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
    SUCCESS, ERROR
}
