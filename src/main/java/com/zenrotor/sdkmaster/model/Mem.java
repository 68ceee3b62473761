/*
 * Username and password pair, held as public mutable strings for login and registration.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 账号密码：登录、注册的参数（mem-username, mem-password）。
 */
public class Mem {
    public String username;
    public String password;

    public Mem(String name, String pwd) {
        this.username = name;
        this.password = pwd;
    }
}
