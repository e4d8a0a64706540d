// Stand-in for the Unity Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * A show starts, then finishes completed; the placement then loads its next ad.
 */
public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId, "SHOW_AD");
    }

    /**
     * Always finishes COMPLETED; real Unity Ads may also report SKIPPED or ERROR.
     */
    public void show(Activity activity, final IShowAdListener listener) {
        UnityMonetization.shown(getPlacementId(), () -> {
            listener.onAdStarted(getPlacementId());
            listener.onAdFinished(getPlacementId(), UnityAds.FinishState.COMPLETED);
        });
    }
}
