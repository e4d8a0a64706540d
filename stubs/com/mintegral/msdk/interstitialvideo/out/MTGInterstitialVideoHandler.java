// Stand-in for the Mintegral SDK (ad services are not rebuilt here): only what the adapter calls.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.MTGVideoHandler;

public class MTGInterstitialVideoHandler extends MTGVideoHandler<InterstitialVideoListener> {
    public MTGInterstitialVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        showOnce();
    }

    /**
     * Always reports a complete view, whereas the real SDK reports whether the user watched to the
     * end.
     */
    @Override
    protected void close() {
        listener.onAdClose(true);
    }
}
