/*
 * Passes the config server's answer to the callback of the ConfigRequestTask that sent it. Success
 * and failure are handled the same way: the response is logged, parsed with type 1 and handed on,
 * so the callback has to tell them apart from the NetResponse.
 */
package com.drateno.onlineconfig;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.HttpManager;
import com.drateno.android.ops.net.NetResponse;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.KitLog;

class ConfigResponseListener implements HttpListener<String> {
    final ConfigRequestTask task;

    ConfigResponseListener(ConfigRequestTask task) {
        this.task = task;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        KitLog.log("[Yodo1OnlineConfig] Connect onSucceed, the response: " + response.get());
        NetResponse netResponse = HttpManager.getInstance().parseResponse(1, response);
        task.callback.onRequestComplete(netResponse);
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        KitLog.log("[Yodo1OnlineConfig] Connect onFailed");
        NetResponse netResponse = HttpManager.getInstance().parseResponse(1, response);
        task.callback.onRequestComplete(netResponse);
    }
}
