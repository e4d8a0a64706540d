// Stand-in for the Vungle SDK (ad services are not rebuilt here): only what the adapter calls.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable cause);
}
