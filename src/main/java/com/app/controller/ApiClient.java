/*
 * Turns a path and a map of string params into a POST request, and the reply into a BaseProtocol
 * subtype. post copies the params, runs send on one of three daemon worker threads and hands the
 * result to the callback on the main looper, while postSync runs send on the caller's thread. send
 * reads the stored base URL, serializes the map with fastjson and calls request, which does the
 * HttpURLConnection exchange. Network and parse failures come back as a failure() instance with
 * error -1 rather than as exceptions. postBytes shares request but lets IO errors reach its
 * caller.
 */
package com.app.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.util.SPManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Talks to the API: every call is a POST of a JSON object of string params to base URL + path,
 * with the signed-in user's token in the "token" header. The base URL is a setting (SPManager
 * "api_base_url"); there is no default, so with none set every request fails.
 */
public class ApiClient {
    /**
     * Log tag for the warning send writes when a request fails.
     */
    private static final String TAG = "ApiClient";
    private static final String KEY_BASE_URL = "api_base_url";
    /**
     * Put into error_reason by failure: the first reason when no base URL is stored, the second
     * for every other failed send.
     */
    private static final String REASON_NO_BASE_URL = "未设置服务器地址";
    private static final String REASON_FAILED = "网络请求失败";
    /**
     * Applied per connection in request; a connect over 10 s or a read stall over 30 s throws, and
     * send turns that into REASON_FAILED.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Shared by every post: at most three requests run at once, and further ones wait in the
     * pool's queue. Daemon threads do not keep the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count = 0;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "api-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private ApiClient() {
    }

    /**
     * Stores the server address, e.g. "http://10.0.2.2:8080"; a trailing "/" is dropped. Null or
     * empty clears it.
     */
    public static void setBaseUrl(String baseUrl) {
        String url = baseUrl == null ? "" : baseUrl.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        SPManager.getInstance().putString(KEY_BASE_URL, url);
    }

    /**
     * The stored server address, or "" when none is set.
     */
    public static String getBaseUrl() {
        String url = SPManager.getInstance().getString(KEY_BASE_URL, "");
        // Turns a null from SPManager into "", so callers can test with TextUtils.isEmpty and
        // concatenate without a null check.
        return url == null ? "" : url;
    }

    /**
     * Sends the request on a worker thread and answers cb (if not null) on the main thread with
     * the reply parsed as type, or with a type instance carrying error -1 when the request failed.
     * params is copied before this returns, so the caller may reuse it.
     */
    public static <T extends BaseProtocol> void post(final String path, Map<String, String> params,
                                                     final Class<T> type, final RequestDataCallback<T> cb) {
        // The copy is taken on the calling thread before execute, so changes the caller makes to
        // params afterwards cannot race with serialization on the worker.
        final Map<String, String> body = params == null ? new HashMap<String, String>()
                : new HashMap<>(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T reply = send(path, body, type);
                // With no callback the request is still sent, and its reply is dropped.
                if (cb == null) {
                    return;
                }
                // A new main-looper Handler per reply, so dataCallback always runs on the main
                // thread and may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.dataCallback(reply);
                    }
                });
            }
        });
    }

    /**
     * Same as post, but on the calling thread (never the main thread), returning the reply.
     */
    public static <T extends BaseProtocol> T postSync(String path, Map<String, String> params, Class<T> type) {
        // A null params becomes an empty map, which is sent as the JSON object "{}".
        Map<String, String> body = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        return send(path, body, type);
    }

    /**
     * Never throws for network or parse trouble. A missing base URL returns REASON_NO_BASE_URL
     * before any connection is made, and IO errors, non-2xx statuses and parse errors are caught,
     * logged and returned as REASON_FAILED. The one exception it can let out is failure's
     * IllegalArgumentException, thrown when type has no usable no-arg constructor.
     */
    private static <T extends BaseProtocol> T send(String path, Map<String, String> params, Class<T> type) {
        try {
            String baseUrl = getBaseUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                return failure(type, REASON_NO_BASE_URL);
            }
            // The map becomes a flat JSON object of string values; for example, page 2 is sent as
            // {"page":"2"}.
            byte[] body = JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8);
            // The token may be empty when the user is signed out; request then sends no token
            // header.
            String text = request(baseUrl + path, body, "application/json; charset=utf-8",
                    RuntimeData.getInstance().getToken());
            // A reply that parses to null counts as a failure, so a successful send never returns
            // null.
            T reply = JSON.parseObject(text, type);
            if (reply == null) {
                return failure(type, REASON_FAILED);
            }
            return reply;
        } catch (Exception e) {
            // IO, HTTP status and parse errors all end here.
            Log.w(TAG, path + ": " + e);
            return failure(type, REASON_FAILED);
        }
    }

    /**
     * Raw POST of body to base URL + path with the signed-in user's token; returns the reply
     * text. Throws when no base URL is set, on IO errors and on a non-2xx status.
     */
    static String postBytes(String path, byte[] body, String contentType) throws IOException {
        // Unlike send, errors are not wrapped. A missing base URL throws an IOException with the
        // same reason text, and IO and status errors propagate from request.
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IOException(REASON_NO_BASE_URL);
        }
        return request(baseUrl + path, body, contentType, RuntimeData.getInstance().getToken());
    }

    private static String request(String url, byte[] body, String contentType, String token) throws IOException {
        // Headers, method and streaming length must all be set before getOutputStream, which
        // starts the request; the outer finally disconnects on every path.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Accept", "application/json");
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            // Streams the body without buffering it; exactly body.length bytes must then be
            // written, which out.write(body) does.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // Read only after the body stream is closed. Any status outside 200–299, such as 401
            // or 500, throws "HTTP 401" or "HTTP 500" without reading the reply body.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                // Reads 8 KB chunks until end of stream and decodes the whole buffer at once, so a
                // multibyte UTF-8 character split across two chunks still decodes correctly.
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * An instance of type reporting a failed request: error -1 and reason.
     */
    static <T extends BaseProtocol> T failure(Class<T> type, String reason) {
        // Builds the instance by reflection, so every type passed to post or postSync must have an
        // accessible no-arg constructor; otherwise this throws.
        T reply;
        try {
            reply = type.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("reply type needs a public no-arg constructor: " + type, e);
        }
        // Error -1 lets callers tell a failed request apart from a parsed reply by checking error
        // and error_reason.
        reply.setError(-1);
        reply.setError_reason(reason);
        return reply;
    }
}
