/*
 * Immutable holder for one response body; the constructor is package-private, so only this
 * package, as in HttpManager.parseResponse, builds one.
 */
package com.drateno.android.ops.net;

public class NetResponse {
    private final String responseString;

    NetResponse(String responseString) {
        this.responseString = responseString;
    }

    /**
     * The response body, null when the request failed.
     */
    public String getResponseString() {
        return responseString;
    }
}
