/*
 * OkHttp interceptor that logs each request and response to Logcat at the chosen Level, then
 * returns the response unchanged. intercept reads the level once and logs the request line,
 * headers and body as enabled. It then times chain.proceed and logs the reply; IO failures are
 * logged and rethrown.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 抓包日志（打开日志开关时由 HttpClientUtils 加入）：
 * BASIC 记请求行和应答码，HEADERS 再加头，BODY 再加请求体和应答体。
 * 应答体用 peekBody 读副本，调用方拿到的应答体不受影响。
 */
public class PostmanHttpLoggingInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private static final String TAG = "PostmanHttp";
    private static final long MAX_BODY = 1024 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Volatile because setLevel may run on a different thread from the one making calls.
     */
    private volatile Level level = Level.NONE;

    public PostmanHttpLoggingInterceptor setLevel(Level level) {
        // A null level is treated as NONE, so getLevel never returns null.
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied to a local so that one request is logged at a single level even if setLevel runs
        // during the call.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        StringBuilder req = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody requestBody = request.body();
        if (logHeaders) {
            appendHeaders(req, request.headers());
            if (requestBody != null && requestBody.contentType() != null) {
                req.append("\nContent-Type: ").append(requestBody.contentType());
            }
        }
        if (logBody && requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // The body is written once here for logging and again when it is sent. It is decoded
            // as UTF-8, whatever charset the content type names.
            req.append("\n\n").append(buffer.readString(UTF8));
        }
        Log.d(TAG, req.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            // Rethrown so the caller still sees the failure.
            throw e;
        }
        // Integer division truncates, e.g. 2,700,000 ns gives 2 ms.
        long ms = (System.nanoTime() - start) / 1000000L;

        StringBuilder res = new StringBuilder("<-- ").append(response.code()).append(' ')
                .append(response.message()).append(' ').append(response.request().url())
                .append(" (").append(ms).append("ms)");
        if (logHeaders) {
            appendHeaders(res, response.headers());
        }
        if (logBody && response.body() != null) {
            // At most MAX_BODY bytes (1,048,576) are copied, so longer bodies are cut off in the
            // log.
            ResponseBody copy = response.peekBody(MAX_BODY);
            res.append("\n\n").append(copy.string());
        }
        Log.d(TAG, res.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }
}
