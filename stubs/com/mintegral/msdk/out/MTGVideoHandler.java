// Stand-in for the Mintegral SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper, shared by the interstitial and the rewarded video: a load of
// a non-empty unit id succeeds, an empty one fails; a loaded video shows once: shown, completed,
// closed.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;

public abstract class MTGVideoHandler<L extends VideoListener> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String unitId;
    private boolean ready;
    protected L listener;

    protected MTGVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Both load callbacks fire in the same tick; in the real SDK video load success comes later,
     * once the video is downloaded.
     */
    public void load() {
        MAIN.post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                listener.onVideoLoadFail("unit id is empty");
            } else {
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    protected void showOnce() {
        if (!ready) {
            MAIN.post(() -> listener.onShowFail("not ready"));
            return;
        }
        ready = false;
        MAIN.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            close();
        });
    }

    protected abstract void close();
}
