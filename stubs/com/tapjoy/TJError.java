// Stand-in for the Tapjoy SDK (ad services are not rebuilt here): only what the adapter calls.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
