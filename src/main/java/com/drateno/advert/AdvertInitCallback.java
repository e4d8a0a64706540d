/*
 * Reports back whether an adapter's SDK, or one of its ad types, finished init, naming the
 * network.
 */
package com.drateno.advert;

/**
 * The outcome of an adapter's SDK or ad-type init. Type 5 is a missing parameter, 6 a failed
 * request.
 */
public interface AdvertInitCallback {
    void onInitSuccess(String platform);

    void onInitFailed(int type, int code, String message, String platform);
}
