/*
 * Loads images into ImageViews. Every call records the wanted source in the view's base_image_url
 * tag and shows the placeholder. Local paths are then decoded at once, while http, https and
 * content URLs are served from a shared memory cache or fetched by a worker pool and posted back
 * to the main thread. The cache, pool and handler are static, so every instance shares them.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.app.util.MLog;
import com.bravatro.assemble.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from http(s) URLs (such as the API stand-in's uploads), content: URIs, local files
 * and resources. The placeholder (-1 = none) is shown first and stays when loading fails; an empty
 * URL shows only the placeholder. Remote images are fetched on a worker thread and set on the main
 * thread, only if the view still asks for the same URL.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Sized in bytes because sizeOf returns each bitmap's byte count. 8 * 1024 * 1024 = 8388608
     * bytes, so two 1000x1000 ARGB_8888 bitmaps of 4000000 bytes each fit, and a third evicts the
     * least recently used.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three fetches run at once while the rest wait in the queue; daemon threads do not
     * keep the VM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int placeholderRes;

    public ImageLoader() {
        this(-1);
    }

    public ImageLoader(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public void displayImage(String url, ImageView view) {
        displayImage(url, view, placeholderRes);
    }

    public void displayImage(final String url, final ImageView view, int placeholder) {
        if (view == null) {
            return;
        }
        // The tag is set first, so a fetch still running for this view's previous URL finds a
        // different tag and leaves the view alone.
        view.setTag(R.id.base_image_url, url);
        // When there is no placeholder, the old image is still cleared, so a reused view never
        // shows its previous picture while loading.
        showPlaceholder(view, placeholder);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Anything else, such as a plain path or a file: URI, is treated as local and decoded
        // synchronously without caching.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("content://")) {
            showLocal(url, view, placeholder);
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(context, url);
                // On failure the placeholder stays; fetch has already logged the error.
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has since moved on, so a later request for the same URL
                // is served at once.
                CACHE.put(url, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on the main thread, where the tag is also written, so a
                        // recycled view given a newer URL drops this result.
                        if (TextUtils.equals(url, (String) view.getTag(R.id.base_image_url))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * A file path (or file: URI); decoded at once on the calling thread.
     */
    public void displayLocalImage(String path, ImageView view) {
        showLocal(path, view, placeholderRes);
    }

    private void showLocal(String path, ImageView view, int placeholder) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.base_image_url, path);
        showPlaceholder(view, placeholder);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            MLog.e(TAG, "cannot decode " + path);
        }
    }

    public void loadResource(int res, ImageView view) {
        if (view == null) {
            return;
        }
        // Clears the tag, so a pending remote load for this view cannot replace the resource.
        view.setTag(R.id.base_image_url, null);
        view.setImageResource(res);
    }

    private void showPlaceholder(ImageView view, int placeholder) {
        // Both -1 and 0 mean no placeholder; 0 is never a valid resource id.
        if (placeholder != -1 && placeholder != 0) {
            view.setImageResource(placeholder);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static Bitmap fetch(Context context, String url) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            if (url.startsWith("content://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(url));
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                // Integer division keeps only the status class: 200 and 204 give 2 and pass, while
                // 304 or 404 give 3 or 4 and fail.
                if (connection.getResponseCode() / 100 != 2) {
                    MLog.e(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                    return null;
                }
                in = connection.getInputStream();
            }
            if (in == null) {
                return null;
            }
            // The whole body is read into memory before decoding. decodeByteArray returns null for
            // data it cannot decode, and callers treat that like any other failure.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            MLog.e(TAG, "cannot load " + url + ": " + e);
            return null;
        } finally {
            // The stream is closed and the connection dropped on every path, including the early
            // returns above.
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
