package com.zenrotor.sdkmaster.https;

/**
 * 服务器统一应答：{"code":200,"msg":"...","data":{...}}，code 不是 200 即为错误，msg 给用户看。
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
