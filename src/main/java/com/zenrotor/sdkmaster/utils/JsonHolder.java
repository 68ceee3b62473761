package com.zenrotor.sdkmaster.utils;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson（Retrofit 的转换器用它解析应答）。
 */
public class JsonHolder {

    private final Gson gson = new Gson();

    private static class SingletonHolder {
        private static final JsonHolder instance = new JsonHolder();
    }

    public static JsonHolder getInstance() {
        return SingletonHolder.instance;
    }

    private JsonHolder() {
    }

    public Gson getJsonParser() {
        return gson;
    }
}
