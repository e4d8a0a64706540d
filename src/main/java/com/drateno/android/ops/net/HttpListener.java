package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.i;

/**
 * The outcome of a request, heard on the main thread.
 */
public interface HttpListener<T> {
    void onSucceed(int what, i<T> response);

    void onFailed(int what, i<T> response);
}
