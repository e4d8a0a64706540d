// Stand-in for the AppLovin SDK (ad services are not rebuilt here): only what the adapters call.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
