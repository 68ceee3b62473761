/*
 * Runs the startup request for the native init round that succeeded, passing along whether that
 * was the restart round.
 */
package com.zenrotor.sdkmaster.inner;

class ReinitRunnable implements Runnable {
    final NativeCallback callback;

    ReinitRunnable(NativeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.manager.startUpRequest(this.callback.restart);
    }
}
