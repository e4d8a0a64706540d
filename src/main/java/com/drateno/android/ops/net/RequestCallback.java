/*
 * Single-method callback that receives the wrapped NetResponse once a request completes.
 */
package com.drateno.android.ops.net;

public interface RequestCallback {
    void onRequestComplete(NetResponse response);
}
