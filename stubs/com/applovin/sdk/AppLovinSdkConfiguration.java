// Stand-in for the AppLovin SDK (ad services are not rebuilt here): only what the adapters call.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    /**
     * The stand-in treats every user as one to whom the consent rules apply.
     */
    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.APPLIES;
    }
}
