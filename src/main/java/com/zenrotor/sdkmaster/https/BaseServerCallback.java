/*
 * Retrofit callback base for responses wrapped in Result. Transport failures and unsuccessful HTTP
 * responses become code -1 with a fixed message; a body whose code is 200 goes to onSuccess with
 * its data and msg, and any other body code goes to the error path with the server's code and
 * message. Errors show a long toast first unless showToast was passed as false, then reach
 * onError, which subclasses may override.
 */
package com.zenrotor.sdkmaster.https;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc:服务器回调抽象
 */
public abstract class BaseServerCallback<T> implements Callback<Result<T>> {

    private static final int INNER_ERROR = -1;
    private static final int SUCCESS_CODE = 200;
    private static final int TOKEN_ERROR = 1002;
    private int TYPE_NORMAL_LOGOUT = 1;
    private int TYPE_SWITCH_ACCOUNT = 2;
    private int TYPE_TOKEN_INVALID = 3;
    private boolean showToast = true;

    public BaseServerCallback() {
    }

    public BaseServerCallback(boolean showToast) {
        this.showToast = showToast;
    }

    private void dispatchError(int code, String msg) {
        if (showToast) {
            ToastUtils.showLong(msg);
        }
        onError(code, msg);
    }

    protected void onError(int code, String msg) {
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof IOException) {
            dispatchError(INNER_ERROR, "网络不给力哦，请检查网络设置");
        } else {
            dispatchError(INNER_ERROR, "服务器忙，请稍后重试");
        }
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        if (!response.isSuccessful()) {
            dispatchError(INNER_ERROR, "服务器忙，请稍后重试");
            return;
        }

        try {
            Result<T> result = response.body();
            if (null == result) {
                // A successful response with no body calls neither onSuccess nor onError.
                return;
            }
            if (result.code == SUCCESS_CODE) {
                onSuccess(result.data, result.msg);
            } else {
                dispatchError(result.code, result.msg);
            }
        } catch (Exception e) {
            // Exceptions thrown from onSuccess or onError are caught here and only printed.
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(T data, String msg);
}
