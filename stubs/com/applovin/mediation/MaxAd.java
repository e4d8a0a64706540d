// Stand-in for the AppLovin MAX SDK (ad services are not rebuilt here): only what the adapter calls.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
