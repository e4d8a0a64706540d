/*
 * Immutable code and message handed to game callbacks; Yodo1Advert uses code 3 when no network had
 * an ad ready.
 */
package com.drateno.advert.entity;

/**
 * Why an ad could not be shown: the failing network's code and message.
 */
public class AdErrorCode {
    private final int code;
    private final String message;

    public AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
