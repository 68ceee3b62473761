/*
 * Hands the native init result to the manager's UI handler: on success it posts the startup
 * request, and on failure it clears sdkReady and then posts an init error report.
 */
package com.zenrotor.sdkmaster.inner;

import com.game.sdk.so.InitCallback;

class NativeCallback implements InitCallback {
    final boolean restart;
    final InnerSdkManager manager;

    NativeCallback(InnerSdkManager manager, boolean restart) {
        this.manager = manager;
        this.restart = restart;
    }

    @Override
    public void onSuccess() {
        this.manager.postToUiHandler(new ReinitRunnable(this));
    }

    @Override
    public void onError(int code, String msg) {
        this.manager.sdkReady = false;
        this.manager.postToUiHandler(new ErrorRunnable(this, code, msg));
    }
}
