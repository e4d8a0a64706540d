// Stand-in for the Vungle SDK (ad services are not rebuilt here): only what the adapter calls.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable cause);

    void onAutoCacheAdAvailable(String placementId);
}
