/*
 * Carries a native init failure's code and message onto the UI thread, then reports them through
 * the manager's onInitError with the code turned into a string.
 */
package com.zenrotor.sdkmaster.inner;

class ErrorRunnable implements Runnable {
    final NativeCallback callback;
    final int code;
    final String message;

    ErrorRunnable(NativeCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        this.callback.manager.onInitError(String.valueOf(this.code), this.message);
    }
}
