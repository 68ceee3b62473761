package com.privovo.ddm;

/**
 * 游戏页设置
 */
public class Config {
    // 游戏页地址，带查询参数（MainActivity 会再拼上 &platype=2118）；运行时指向本机的服务替身
    public static String Url = "http://127.0.0.1:" + Integer.getInteger("ddm.port", 18931) + "/game/index.html?gid=1";
}
