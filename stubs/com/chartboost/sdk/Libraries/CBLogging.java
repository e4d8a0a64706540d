// Stand-in for the Chartboost SDK (ad services are not rebuilt here): only what the adapter calls.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        NONE,
        ALL
    }
}
