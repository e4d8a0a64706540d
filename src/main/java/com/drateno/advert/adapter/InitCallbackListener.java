/*
 * Receives the result of the Vungle.init call made by InitRunnable and reports it to the init
 * callback that the runnable holds. The adapter's SDK flag is set only on success.
 */
package com.drateno.advert.adapter;

import com.vungle.warren.InitCallback;
import com.drateno.sdk.kit.KitLog;

class InitCallbackListener implements InitCallback {
	
	final InitRunnable runnable;

	InitCallbackListener(InitRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onSuccess() {
		// With the flag set, any later initSdk call returns early.
		runnable.adapter.setSdkInitialized(true);
		KitLog.log("[AdvertAdaptervungle] Initialize sdk successful, onSuccess");
		runnable.initCallback.onInitSuccess(runnable.adapter.getPlatformName());
	}

	@Override
	public void onError(Throwable cause) {
		KitLog.log("[AdvertAdaptervungle] init onError, cause message: " + cause.getMessage());
		runnable.initCallback.onInitFailed(0, 0, "init error: " + cause.getMessage(), runnable.adapter.getPlatformName());

	}

	@Override
	public void onAutoCacheAdAvailable(String placementId) {
		// Auto-cached placements are only logged; no load listener is told.
		KitLog.log("[AdvertAdaptervungle] init onAutoCacheAdAvailable, placementId: " + placementId);
	}
}
