/*
 * Supplies a device identifier through layered lookup. getDeviceId returns the in-memory
 * cachedDeviceId if it is set. Otherwise loadCachedValue reads a stored value through
 * SkinUtils.getString and, when that is empty, asks the telephony provider and writes a non-empty
 * answer to the "buyer_sp" preferences. When all layers come back empty, getDeviceId returns a
 * fixed fallback string without caching it.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.skin.SkinUtils;
import app.ui.BaseApplication;

public class DeviceId {

    /**
     * Null or empty here means "not loaded yet" to getDeviceId.
     */
    public static String cachedDeviceId;

    /**
     * Lazily supplies a value; loadCachedValue calls it only after the stored lookup comes back
     * empty.
     */
    public interface StringProvider {
        String call();
    }

    /**
     * Returns the value read through SkinUtils.getString for key. When that is empty, asks
     * valueProvider and stores a non-empty result in the "buyer_sp" preferences with commit(),
     * which writes before returning. An empty or null result is returned but not stored, so the
     * provider is asked again on the next call.
     */
    public static String loadCachedValue(Context context, String key, StringProvider valueProvider) {
        final String cachedValue = SkinUtils.getString(key, "");
        if (!TextUtils.isEmpty(cachedValue)) {
            ensureSystemIdFile(context);
            return cachedValue;
        }
        String value = cachedValue;
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences sp = BaseApplication.instance.getSharedPreferences("buyer_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
            return value;
        }
        // A null provider leaves value as the empty stored value, so the method returns it without
        // writing anything.
        value = valueProvider != null ? valueProvider.call() : value;
        if (!TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(value)) {
                SharedPreferences sp = BaseApplication.instance.getSharedPreferences("buyer_sp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.commit();
                ensureSystemIdFile(context);
            }
        }
        return value;
    }

    private static String imeiValueProvider(Context context) {
        // Reads the telephony device ID only on API level 28 or lower and only when
        // READ_PHONE_STATE is granted. In every other case it returns null, which loadCachedValue
        // treats as nothing to store.
        if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } else {
            return null;
        }
    }

    public static void ensureSystemIdFile(Context context) {
        // Only checks the write permission: when it is denied it logs an error and returns, and
        // when it is granted the method does nothing further.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Log.e("e", "not have WRITE_EXTERNAL_STORAGE");
            return;
        }
    }

    @NonNull
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        cachedDeviceId = loadCachedValue(context, "DEVICE_IMEI_KEY",
                () -> imeiValueProvider(context));
        // cachedDeviceId stays empty in this case, so a later call, for example after the phone
        // permission is granted, repeats the whole lookup.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            return "00000000000000000000";
        }
        return cachedDeviceId;
    }
}
