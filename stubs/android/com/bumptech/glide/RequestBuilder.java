// Stand-in for Glide's RequestBuilder (not served): into loads the URL off the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);
    // Latest request of each ImageView; an older request's result is dropped. Main thread only.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final String url;
    private int placeholder;
    private int error;
    private DiskCacheStrategy cacheStrategy;

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder placeholder(int placeholderRes) {
        placeholder = placeholderRes;
        return this;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        cacheStrategy = strategy;
        return this;
    }

    public RequestBuilder error(int errorRes) {
        error = errorRes;
        return this;
    }

    /** Shows the placeholder at once, then the picture, or the error drawable when the URL is empty or fails. */
    public void into(ImageView view) {
        LATEST.put(view, this);
        // The memory cache is used only once diskCacheStrategy was called, and nothing is kept on
        // disk; Glide's memory cache works whatever the disk strategy.
        Bitmap cached = url == null || cacheStrategy == null ? null : CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) view.setImageResource(placeholder);
        if (url == null || url.isEmpty()) {
            if (error != 0) view.setImageResource(error);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = load();
            main.post(() -> {
                if (LATEST.get(view) != this) return;
                LATEST.remove(view);
                if (bitmap != null) {
                    if (cacheStrategy != null) CACHE.put(url, bitmap);
                    view.setImageBitmap(bitmap);
                } else if (error != 0) {
                    view.setImageResource(error);
                }
            });
        }).start();
    }

    private Bitmap load() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // Decodes the picture at full size; Glide by default downsamples to the size of
                // the target view.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
