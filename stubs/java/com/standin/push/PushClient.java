package com.standin.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the push SDK (no such SDK can be had): once started, a background thread polls the
 * API stand-in's POST {baseUrl}/push/poll (header "token") every POLL_INTERVAL_MS and hands each
 * queued notice to the app as a broadcast: action ACTION_PUSH, extra EXTRA_CHAT = the notice's
 * JSON, limited to the app's package. Polling is skipped while the token provider gives no token.
 */
public final class PushClient {
    public static final String ACTION_PUSH = "com.bravatro.assemble.PUSH";
    public static final String EXTRA_CHAT = "chat";
    public static final long POLL_INTERVAL_MS = 3000L;

    public interface TokenProvider {
        String getToken();
    }

    private static Thread thread;

    private PushClient() {
    }

    /**
     * Starts polling (again, if it already runs).
     */
    public static synchronized void start(Context context, final String baseUrl, final TokenProvider tokenProvider) {
        stop();
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    String token = tokenProvider.getToken();
                    if (baseUrl != null && token != null && token.length() > 0) {
                        pollOnce(appContext, baseUrl, token);
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "standin-push");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    public static synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private static void pollOnce(Context context, String baseUrl, String token) {
        String reply;
        try {
            reply = post(baseUrl, token);
        } catch (IOException e) {
            return;
        }
        JSONObject json;
        try {
            json = JSON.parseObject(reply);
        } catch (RuntimeException e) {
            return;
        }
        if (json == null || json.getIntValue("error") != 0) {
            return;
        }
        JSONArray chats = json.getJSONArray("chats");
        if (chats == null) {
            return;
        }
        for (int i = 0; i < chats.size(); i++) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Intent intent = new Intent(ACTION_PUSH);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_CHAT, chats.getJSONObject(i).toJSONString());
            context.sendBroadcast(intent);
        }
    }

    private static String post(String baseUrl, String token) throws IOException {
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/push/poll").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("token", token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("no body");
            }
            try (InputStream body = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = body.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
