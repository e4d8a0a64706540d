/*
 * Produces a request signature as the MD5 hex of the given text.
 */
package com.drateno.sdk.kit;

public class SignUtils {
    /**
     * Request signs use the same digest as HashUtils.
     */
    public static String sign(String text) {
        return HashUtils.hash(text);
    }
}
