package com.zenrotor.sdkmaster.model;

import com.game.sdk.SdkNativeConstant;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 签名拦截器：给每个表单 POST 加一个 "sign" 字段。
 * sign = 小写十六进制 md5( 其余字段按 key 排序拼成 k1=v1&k2=v2... + "&key=" + APP_KEY )，
 * 值取解码后的原文。服务器用同样的算法校验，不符则拒绝。
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!"POST".equals(request.method()) || !(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody body = (FormBody) request.body();
        TreeMap<String, String> fields = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            if (!"sign".equals(body.name(i))) {
                fields.put(body.name(i), body.value(i));
            }
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        builder.add("sign", sign(fields));
        Request signed = request.newBuilder().post(builder.build()).build();
        return chain.proceed(signed);
    }

    /** 按约定算签名，fields 不含 sign */
    public static String sign(TreeMap<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(SdkNativeConstant.APP_KEY);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
