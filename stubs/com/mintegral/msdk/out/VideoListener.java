// Stand-in for the Mintegral SDK (ad services are not rebuilt here): only what the adapter calls.
// What the interstitial and the rewarded video listeners share.
package com.mintegral.msdk.out;

public interface VideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMessage);

    void onShowFail(String errorMessage);

    void onAdShow();

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
