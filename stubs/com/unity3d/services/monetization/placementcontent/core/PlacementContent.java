// Stand-in for the Unity Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    private final String placementId;
    private final String type;

    public PlacementContent(String placementId, String type) {
        this.placementId = placementId;
        this.type = type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getType() {
        return type;
    }
}
