/*
 * Builds query strings from parameter maps and decides whether a page URL belongs to the shop.
 */
package app.common;

import android.net.Uri;

import com.dradator.shopcore.model.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * "k1=v1&k2=v2" with each value URL-encoded; a null value gives "k=".
     */
    public static String buildQueryString(Map<String, String> params) {
        // Keys go in as given and pairs follow the map's iteration order. A LinkedHashMap of q="a
        // b" and n=null gives "q=a+b&n="; an empty map gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) builder.append('&');
            builder.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                try {
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    builder.append(entry.getValue());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Relative pages, file:// pages and pages on the shop's own domains are trusted.
     */
    public static boolean isTrustedUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return true;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        // A host matches a domain exactly or as a subdomain. For domain d, "m.d" matches but "xd"
        // does not, because the suffix must begin with a dot.
        for (String domain : new String[]{AppConfig.WWW_DOMAIN, AppConfig.WWW_H5_DOMAIN}) {
            if (domain != null && (host.equals(domain) || host.endsWith("." + domain))) return true;
        }
        return false;
    }
}
