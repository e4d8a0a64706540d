// Stand-in for the AppLovin SDK (ad services are not rebuilt here): only what the adapters call.
package com.applovin.sdk;

public enum AppLovinAdSize {
    INTERSTITIAL
}
