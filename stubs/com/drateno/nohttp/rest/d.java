// Stand-in for the repackaged HTTP library (no registry serves it): a response listener, called
// on the main thread.
package com.drateno.nohttp.rest;

public interface d<T> {
    /**
     * The request starts.
     */
    void a(int what);

    /**
     * The request succeeded.
     */
    void a(int what, i<T> response);

    /**
     * The request failed.
     */
    void b(int what, i<T> response);

    /**
     * The request finished, after success or failure.
     */
    void b(int what);
}
