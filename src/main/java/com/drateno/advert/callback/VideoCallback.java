/*
 * What the game hears about a rewarded video it asked to show, from the show or its failure to the
 * close.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();

    /**
     * finished tells whether the video was watched to the end.
     */
    void onVideoClosed(boolean finished);
}
