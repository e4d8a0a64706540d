// Stand-in for the Mintegral SDK (ad services are not rebuilt here): only what the adapter calls.
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.VideoListener;

public interface InterstitialVideoListener extends VideoListener {
    void onAdClose(boolean isCompleteView);
}
