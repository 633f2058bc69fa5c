/*
 * Wraps the private "buyer_sp" SharedPreferences, which are reopened from BaseApplication.instance
 * on every call, so that application object must exist before any get or put. Values written
 * through put are always text, so readers must use getString even for numbers. The other helpers
 * parse rgb/rgba text into an Android colour int, search a string array, and close a stream while
 * keeping an earlier failure as the primary one.
 */
package app.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.ui.BaseApplication;

import java.io.Closeable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's one key-value store (the "buyer_sp" preferences) and small helpers.
 */
public final class SkinUtils {
    /**
     * Groups 1 to 3 are the red, green and blue integers and group 4 is the optional alpha. Both
     * "rgb(" and "rgba(" match, and either may carry an alpha.
     */
    private static final Pattern RGBA = Pattern.compile("rgba?\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*([\\d.]+)\\s*)?\\)");

    private SkinUtils() {
    }

    private static SharedPreferences store() {
        return BaseApplication.instance.getSharedPreferences("buyer_sp", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    /**
     * Stores value as its text.
     */
    public static void put(String key, Object value) {
        // commit writes synchronously, so the calling thread waits until the file is saved.
        store().edit().putString(key, String.valueOf(value)).commit();
    }

    /**
     * "rgba(242, 51, 64, 1)" as a colour int; anything else gives fallback.
     */
    public static int parseColor(String color, int fallback) {
        if (color == null) return fallback;
        Matcher matcher = RGBA.matcher(color);
        if (!matcher.matches()) return fallback;
        // An alpha above 1 is clamped to 1 so the channel stays at most 255. Example: "rgba(242,
        // 51, 64, 0.5)" gives alpha round(127.5) = 128, with red 242, green 51 and blue 64.
        float alpha = matcher.group(4) == null ? 1f : Float.parseFloat(matcher.group(4));
        return Color.argb(Math.round(Math.min(alpha, 1f) * 255), Integer.parseInt(matcher.group(1)),
                Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
    }

    public static boolean contains(String[] array, String value) {
        for (String item : array) {
            if (value.equals(item)) return true;
        }
        return false;
    }

    /**
     * Closes closeable; a failure to close is added to cause when there is one.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        // A null closeable does nothing, so callers can pass a resource whose opening failed.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            if (cause != null) cause.addSuppressed(closeFailure);
        }
    }
}
