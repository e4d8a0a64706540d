// Stand-in for the repackaged HTTP library (no registry serves it): a response listener, called
// on the main thread.
package com.drateno.nohttp.rest;

public interface OnResponseListener<T> {
    /**
     * The request starts.
     */
    void onStart(int what);

    /**
     * The request succeeded.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * The request failed.
     */
    void onFailed(int what, Response<T> response);

    /**
     * The request finished, after success or failure.
     */
    void onFinish(int what);
}
