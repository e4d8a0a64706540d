// Stand-in for the Unity Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public interface IShowAdListener {
    void onAdStarted(String placementId);

    void onAdFinished(String placementId, UnityAds.FinishState result);
}
