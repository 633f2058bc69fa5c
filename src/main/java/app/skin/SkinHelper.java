/*
 * Two static helpers. One colours the status bar with the current skin's main colour through
 * SkinUtils.parseColor, falling back to SkinManager.MAIN_COLOR_INT when that colour is missing or
 * is not rgb/rgba text. The other turns a map into string values.
 */
package app.skin;

import android.view.Window;

import java.util.HashMap;
import java.util.Map;

public final class SkinHelper {
    private SkinHelper() {
    }

    /**
     * Pages without a title bar draw their own top: the status bar takes the shop's main colour.
     */
    public static void applyStatusBar(Window window) {
        window.setStatusBarColor(SkinUtils.parseColor(SkinManager.getInstance().currentConfig.getMainColor(),
                SkinManager.MAIN_COLOR_INT));
    }

    /**
     * Each value as its text; null values are left out.
     */
    public static Map<String, String> toStringMap(Map<String, ?> map) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
