// Stand-in for the repackaged HTTP library (no registry serves it): the cache modes.
package com.drateno.nohttp.rest;

public enum CacheMode {
    /**
     * When the network fails, answer from the last good response to the same URL.
     */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
