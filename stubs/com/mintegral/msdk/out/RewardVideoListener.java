// Stand-in for the Mintegral SDK (ad services are not rebuilt here): only what the adapter calls.
package com.mintegral.msdk.out;

public interface RewardVideoListener extends VideoListener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
