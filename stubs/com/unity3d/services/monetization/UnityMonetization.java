// Stand-in for the Unity Ads SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper. A game's placements are set up on the network's dashboard;
// this stand-in's dashboard gives every game the placements "video" and "rewardedVideo". After
// initialize with a game id each becomes ready by itself, and loads again after each show.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class UnityMonetization {
    public enum PlacementContentState {
        READY,
        NOT_AVAILABLE,
        WAITING
    }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, PlacementContent> ready = new HashMap<>();
    private static IUnityMonetizationListener listener;

    /**
     * The testMode flag is ignored here, whereas the real SDK serves test ads when it is true.
     */
    public static void initialize(Activity activity, final String gameId, IUnityMonetizationListener value, boolean testMode) {
        listener = value;
        MAIN.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "game id is empty");
                return;
            }
            UnityServices.setInitialized(true);
            for (String placementId : PLACEMENTS) {
                load(placementId);
            }
        });
    }

    private static void load(String placementId) {
        PlacementContent content = new ShowAdPlacementContent(placementId);
        ready.put(placementId, content);
        // Content becomes ready in the same tick as initialization, with no network fetch as in
        // the real SDK.
        listener.onPlacementContentReady(placementId, content);
    }

    public static boolean isReady(String placementId) {
        return ready.containsKey(placementId);
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return ready.get(placementId);
    }

    /**
     * Called by a shown placement: plays it, then loads the next one.
     */
    public static void shown(final String placementId, final Runnable play) {
        ready.remove(placementId);
        MAIN.post(() -> {
            play.run();
            load(placementId);
        });
    }
}
