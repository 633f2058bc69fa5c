/*
 * Wraps an OkHttp DiskLruCache as a shared string store. put writes "millis\nvalue" under the MD5
 * of the key, and get reads it back, dropping entries past a maximum age. diskLruCache must be
 * assigned before either is used.
 */
package app.net.http.cache;

import android.util.Log;

import app.skin.AppUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.internal.cache.DiskLruCache;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Keeps response texts on disk under a hash of their key, with the time each was written.
 */
public class DiskLruCacheHelper {

    public static class Holder {
        public static final DiskLruCacheHelper INSTANCE = new DiskLruCacheHelper();
    }

    public DiskLruCache diskLruCache;

    public void put(String key, String value) {
        try {
            // DiskLruCache returns a null editor while another edit of the same entry is open, and
            // this put is then skipped.
            DiskLruCache.Editor editor = diskLruCache.edit(hash(key));
            if (editor == null) return;
            try (BufferedSink sink = Okio.buffer(editor.newSink(0))) {
                sink.writeUtf8(System.currentTimeMillis() + "\n" + value);
            }
            editor.commit();
        } catch (IOException e) {
            Log.w("DiskLruCacheHelper", "put " + key, e);
        }
    }

    /**
     * The text stored under key, or null when there is none or it is maxAgeMillis old or older.
     */
    public String get(String key, long maxAgeMillis) {
        try (DiskLruCache.Snapshot snapshot = diskLruCache.get(hash(key))) {
            if (snapshot == null) return null;
            String text;
            try (BufferedSource source = Okio.buffer(snapshot.getSource(0))) {
                text = source.readUtf8();
            }
            // If the stored text has no newline, substring throws, and the catch turns that into
            // null, as it does when no cache is set.
            int newline = text.indexOf('\n');
            long written = Long.parseLong(text.substring(0, newline));
            // For example, an entry written at 1000 and read at 1500 gives the value with
            // maxAgeMillis 600, and null with 500.
            return System.currentTimeMillis() - written < maxAgeMillis ? text.substring(newline + 1) : null;
        } catch (IOException | RuntimeException e) {
            Log.w("DiskLruCacheHelper", "get " + key, e);
            return null;
        }
    }

    /**
     * Gives 32 lower-case hex digits, which fits DiskLruCache's key rules.
     */
    public static String hash(String key) {
        return AppUtils.sign(key.getBytes(StandardCharsets.UTF_8));
    }
}
