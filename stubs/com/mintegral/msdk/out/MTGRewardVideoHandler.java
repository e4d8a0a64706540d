// Stand-in for the Mintegral SDK (ad services are not rebuilt here): only what the adapter calls.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler extends MTGVideoHandler<RewardVideoListener> {
    public MTGRewardVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(String rewardId) {
        showOnce();
    }

    /**
     * Reward name and amount are fixed and the reward id is ignored; the real SDK takes them from
     * its settings.
     */
    @Override
    protected void close() {
        listener.onAdClose(true, "Reward", 1);
    }
}
