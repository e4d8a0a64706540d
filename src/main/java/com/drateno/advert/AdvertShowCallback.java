/*
 * Carries a shown ad's events and display errors from the adapter, tagged with its network.
 */
package com.drateno.advert;

/**
 * What happens to a shown ad. Events: 4 shown, 2 clicked, 5 rewarded or completed, 0 closed,
 * 3 loaded.
 */
public interface AdvertShowCallback {
    void onEvent(int event, String platform);

    void onError(int code, String message, String platform);
}
