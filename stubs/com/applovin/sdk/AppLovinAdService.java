// Stand-in for the AppLovin SDK (ad services are not rebuilt here): only what the adapters call.
package com.applovin.sdk;

public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        AppLovinSdk.MAIN.post(() -> listener.adReceived(new AppLovinAd() {
        }));
    }
}
