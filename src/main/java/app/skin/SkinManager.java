/*
 * Holds the app's skin colors in a lazily created singleton. The constructor restores the saved
 * config or the defaults, applies it, asks the server for the latest, and posts MessageEvent(1).
 * The server reply comes back through ShopStyleCallback into setConfig. setConfig saves each new,
 * non-empty and changed config under SKIN_KEY, applies it again and posts the same event.
 * applyConfig parses the three colors and builds CSS-variable names with alpha variants through
 * putColorVariants.
 */
package app.skin;

import android.graphics.Color;

import com.dradator.shopcore.model.MessageEvent;
import com.dradator.shopcore.model.SkinConfig;
import com.dradator.shopcore.model.SkinModel;

import app.common.JsonUtils;
import app.net.RetrofitClient;
import app.ui.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SkinManager {

    /**
     * The JVM creates INSTANCE on the first access to Holder, so the private constructor runs
     * once, at the first getInstance call.
     */
    public static class Holder {
        public static final SkinManager INSTANCE = new SkinManager();
    }

    // Default configuration
    public static final SkinConfig DEFAULT_SKIN = new SkinConfig("rgba(242, 51, 64, 1)", "rgba(254, 126, 16, 1)", "rgba(242, 51, 64, 1)");
    public static final int MAIN_COLOR_INT = Color.parseColor("#FFF23340");
    public static final int SUB1_COLOR_INT = Color.parseColor("#FFFE7E10");
    public static final int SUB2_COLOR_INT = Color.parseColor("#FFF23340");
    /**
     * Percentages used by putColorVariants. For example, main yields the keys --main-color-6,
     * --main-color-30 and --main-color-60.
     */
    public static final Map<String, int[]> colorVariants = new HashMap<String, int[]>() {{

        put("main", new int[]{ 6, 30, 60 });
        put("sub1", new int[]{ 10 });
        put("sub2", new int[]{ 5, 6, 8, 10, 12, 17, 40, 50, 60, 70 });
    }};
    public SkinConfig currentConfig;
    /**
     * Holds the parsed sub2 color; the constructor's applyConfig call replaces the -1 start value.
     */
    public int sub2ColorValue = -1;

    public SkinModel.ProdSearchListConfig prodSearchListConfig;

    private SkinManager() {
        // Recover the last color settings
        String savedConfig = SkinUtils.getString("SKIN_KEY", "{}");
        SkinConfig skinConfig = JsonUtils.fromJson(savedConfig, SkinConfig.class);
        // A null parse result or an empty config falls back to DEFAULT_SKIN, which is not written
        // to storage here.
        if (null == skinConfig || skinConfig.isEmpty()) {
            skinConfig = DEFAULT_SKIN;
        }
        currentConfig = skinConfig;
        applyConfig(skinConfig);

        // Get the latest configuration from the Server
        RetrofitClient.Holder.instance.request("api/prod/shopStyleConfig",
                null, new ShopStyleCallback(this, BaseApplication.instance));
        EventBus.getDefault().post(new MessageEvent(1));
    }

    public void setConfig(SkinConfig skinConfig) {
        if (skinConfig == null || skinConfig.isEmpty()) return;
        // The equals check stops a repeated, identical reply from rewriting storage and posting
        // the event again.
        if (skinConfig.equals(currentConfig)) return;

        currentConfig = skinConfig;

        SkinUtils.put("SKIN_KEY", JsonUtils.toJson(skinConfig));
        applyConfig(skinConfig);

        // Notify subscribers of the new skin
        EventBus.getDefault().post(new MessageEvent(1));
    }

    public int getLuxuryStyle() {
        if (null == currentConfig) return 0;
        else return currentConfig.getLuxuryStyle();
    }

    public static SkinManager getInstance() {
        return Holder.INSTANCE;
    }

    public final void applyConfig(SkinConfig config) {
        SkinUtils.parseColor(config.getMainColor(), MAIN_COLOR_INT);
        SkinUtils.parseColor(config.getSub1Color(), SUB1_COLOR_INT);
        // Each call gets the matching constant as its second argument, and only the sub2 result is
        // kept.
        sub2ColorValue = SkinUtils.parseColor(config.getSub2Color(), SUB2_COLOR_INT);

        Map<String, String> finalColors = new HashMap<>();
        putColorVariants("--main-color", config.getMainColor(), colorVariants.get("main"), finalColors);
        putColorVariants("--sub1-color", config.getSub1Color(), colorVariants.get("sub1"), finalColors);
        putColorVariants("--sub2-color", config.getSub2Color(), colorVariants.get("sub2"), finalColors);

        for (Map.Entry<String, String> entry : finalColors.entrySet()) {
            if (entry.getKey().isEmpty() || entry.getValue().isEmpty()) continue;
        }
    }

    /**
     * Adds nothing for null, empty or non-rgba colors. Otherwise it stores the color under
     * configKey, then one entry per percentage. Each entry replaces the alpha 1 of ", 1)" with
     * percentage / 100, for example 30 gives ", 0.3)". A color without ", 1)" is copied unchanged.
     */
    public final void putColorVariants(String configKey, String mainColor, int[] variantPercentage, Map<String, String> finalColors) {
        if (null == mainColor || mainColor.isEmpty()) return;
        if (!mainColor.contains("rgba")) return;
        finalColors.put(configKey, mainColor);

        if (null == variantPercentage || variantPercentage.length == 0) return;
        for (int i = 0; i < variantPercentage.length; i++) {
            // For rgba(242, 51, 64, 1) and 5, this stores rgba(242, 51, 64, 0.05) under
            // --sub2-color-5.
            finalColors.put(configKey + "-" + variantPercentage[i],
                    mainColor.replace(", 1)", ", " + variantPercentage[i] / 100.0 + ")"));
        }
    }
}
