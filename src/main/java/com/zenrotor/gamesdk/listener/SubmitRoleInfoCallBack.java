/*
 * Reports whether a role-info upload succeeded, with a message on failure.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 角色信息上传结果回调
 */
public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
