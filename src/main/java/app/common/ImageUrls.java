/*
 * Turns image addresses from the shop into absolute https URLs for Glide; null passes through as
 * null.
 */
package app.common;

import com.dradator.shopcore.model.AppConfig;

public final class ImageUrls {
    private ImageUrls() {
    }

    /**
     * Full addresses stay; "//host/x" gets https; a path is served from the shop's image domain.
     */
    public static String resolve(String url) {
        // Anything containing "://" already has a scheme and is returned unchanged.
        if (url == null || url.contains("://")) return url;
        if (url.startsWith("//")) return "https:" + url;
        return "https:/" + AppConfig.WWW_S1_DOMAIN + (url.startsWith("/") ? "" : "/") + url;
    }
}
