// Stand-in for the repackaged HTTP library (no registry serves it): a response.
package com.drateno.nohttp.rest;

public class Response<T> {
    private final T result;

    public Response(T result) {
        this.result = result;
    }

    /**
     * The parsed body, null when the request failed.
     */
    public T get() {
        return result;
    }
}
