// Stand-in for the Unity Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public static String getVersion() {
        return "stand-in";
    }
}
