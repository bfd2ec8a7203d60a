// Stand-in for the Smaato SDK: ad sizes.
package com.smaato.soma;

public enum AdDimension {
    DEFAULT
}
