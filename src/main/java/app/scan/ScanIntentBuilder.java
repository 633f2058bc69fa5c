/*
 * Copies each extra into zxing-embedded's ScanOptions and asks it for the capture intent; extras
 * added after build are not in the returned intent.
 */
package app.scan;

import android.content.Context;
import android.content.Intent;

import com.journeyapps.barcodescanner.ScanOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the intent of zxing's capture screen with the given extras.
 */
public class ScanIntentBuilder {
    public final Map<String, Object> extras = new HashMap<>();

    public Intent build(Context context) {
        ScanOptions options = new ScanOptions();
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            options.addExtra(extra.getKey(), extra.getValue());
        }
        return options.createScanIntent(context);
    }
}
