// Stand-in for the Chartboost SDK (ad services are not rebuilt here): only what the adapter calls.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND,
        SESSION_NOT_STARTED
    }

    public enum CBClickError {
        URI_INVALID
    }
}
