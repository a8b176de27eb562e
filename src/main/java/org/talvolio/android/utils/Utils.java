package org.talvolio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.play.phx5.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import com.zhy.autolayout.ScreenMetrics;

import org.talvolio.android.Config;
import org.talvolio.android.SopApplication;
import org.talvolio.android.dialog.NormalDialog;
import org.talvolio.android.repositories.BSUser;

/**
 * Static helpers: HTTP to the backend, stored preferences, the quit dialog and size scaling.
 */
public class Utils {
    private static final String PREFS = "talvolio";

    /** Blocking GET of Config.serverUrl + path; the body on 2xx, otherwise null. Not on the main thread. */
    public static String httpGet(String path) {
        return http("GET", path, null);
    }

    /** Blocking POST of a JSON body; the answer's body on 2xx, otherwise null. Not on the main thread. */
    public static String httpPost(String path, String jsonBody) {
        return http("POST", path, jsonBody);
    }

    private static String http(String method, String path, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Config.serverUrl + path).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (BSUser.token != null && !BSUser.token.isEmpty()) {
                conn.setRequestProperty("Authorization", BSUser.token);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static SharedPreferences prefs() {
        return SopApplication.getSopContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getIntegerValue(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void saveIntegerValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringValue(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void saveStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveSPStringSet(String key, Set<String> values) {
        prefs().edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /** A copy of the stored set (the stored one must not be changed); empty if none. */
    public static Set<String> getSPStringSet(String key) {
        return new HashSet<>(prefs().getStringSet(key, new HashSet<>()));
    }

    /** Asks whether to quit: the positive button finishes the activity, the negative one stays. */
    public static void showQuitDialog(Context context) {
        NormalDialog.Builder builder = new NormalDialog.Builder(context);
        builder.setTitle(R.string.quit_title);
        builder.setMessage(context.getString(R.string.quit_message));
        builder.positiveText = context.getString(R.string.quit_yes);
        builder.negativeText = context.getString(R.string.quit_no);
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            ((Activity) context).finish();
        };
        builder.negativeListener = (dialog, which) -> dialog.dismiss();
        builder.build().show();
    }

    /** Scales a size given for the design height to this screen's height, e.g. 30 gives 20 on a 720 high screen. */
    public static int calculateTextSize(int designValue) {
        ScreenMetrics metrics = ScreenMetrics.instance;
        return Math.round(designValue * (float) metrics.screenHeight / metrics.designHeight);
    }

    /** Bytes per second as text, e.g. 1536 gives "1.5 KB/s". */
    public static String formatBandwidth(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + " B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024f * 1024f));
    }
}
