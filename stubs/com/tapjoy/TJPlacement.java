// Stand-in for the Tapjoy SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper: a request for a non-empty placement name succeeds, an empty
// one fails; ready content shows once: shown, video start and complete, dismissed.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Succeeds whether or not Tapjoy has connected; the real SDK fails a request made before
     * connect.
     */
    public void requestContent() {
        Tapjoy.MAIN.post(() -> {
            if (name == null || name.isEmpty()) {
                listener.onRequestFailure(this, new TJError(-1, "placement name is empty"));
                return;
            }
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        // Show, video and dismissal run at once with no user action, unlike the real content.
        Tapjoy.MAIN.post(() -> {
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}
