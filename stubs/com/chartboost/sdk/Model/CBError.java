// Stand-in for the Chartboost SDK's errors (part of the Chartboost stand-in).
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
        SESSION_NOT_STARTED, NO_AD_FOUND
    }
}
