/*
 * Events sent to RewardedVideoAdHelper's single registered listener, covering both loading and
 * showing.
 */
package com.drateno.advert.adapter.kit;

/**
 * What happens to the house rewarded video.
 */
public interface VideoAdListener {
    void onVideoShow();

    void onVideoClicked();

    void onVideoFinish();

    void onVideoClosed();

    void onVideoLoadSuccess();

    void onVideoLoadFailed();
}
