/*
 * Reads a local file fully into memory, posts its bytes to the upload endpoint for the given kind,
 * and takes the stored URL from the JSON reply. Every failure path collapses to an empty string,
 * so callers only need to test isEmpty. Failure paths are empty arguments, an unreadable file, a
 * network error, a non-zero error, and a missing url.
 */
package com.app.controller;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads files to the API's /upload/&lt;kind&gt;.
 */
public class UploadController {
    private static final String TAG = "UploadController";

    UploadController() {
    }

    /**
     * Posts the file's bytes to /upload/kind (kind e.g. "user", "family") and returns the URL the
     * server stored it under, or "" on any failure (never null). Blocks: call it off the main
     * thread.
     */
    public String uploadFile(String localPath, String kind) {
        // An empty path or kind returns here, before any file read or request is made.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(kind)) {
            return "";
        }
        try {
            byte[] bytes = readFile(localPath);
            String text = ApiClient.postBytes("/upload/" + kind, bytes, "application/octet-stream");
            JSONObject reply = JSON.parseObject(text);
            // A null parse result, as from a blank reply, counts as failure just like a non-zero
            // error.
            if (reply == null || reply.getIntValue("error") != 0) {
                return "";
            }
            String url = reply.getString("url");
            return url == null ? "" : url;
        } catch (Exception e) {
            Log.w(TAG, "upload " + kind + ": " + e);
            return "";
        }
    }

    /**
     * Copies the stream in 8192-byte chunks. The finally block closes the stream even when a read
     * throws.
     */
    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
