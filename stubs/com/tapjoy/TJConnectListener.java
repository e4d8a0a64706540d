// Stand-in for the Tapjoy SDK (ad services are not rebuilt here): only what the adapter calls.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
