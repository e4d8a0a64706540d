/*
 * Tells the caller whether an adapter's ad load succeeded, and which network reported it.
 */
package com.drateno.advert;

/**
 * The outcome of an ad load. Type 5 is a missing parameter, 6 a failed request.
 */
public interface AdvertLoadCallback {
    void onLoadSuccess(String platform);

    void onLoadFailed(int type, int code, String message, String platform);
}
