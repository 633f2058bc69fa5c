/*
 * Holds the API base URL and the names of shop pages that keep their state. baseUrl is a plain
 * static field, so code may reassign it; its default is computed when the class first loads.
 */
package app.common;

import com.dradator.shopcore.model.AppConfig;

/**
 * Addresses of the shop's API and the pages it serves.
 */
public final class ApiEndpoints {
    /**
     * The API's base URL: the "shop.api.baseUrl" setting when given (runs and tests point it at the
     * stub server), else the shop's www domain. Read once, after the application set AppConfig.
     */
    public static String baseUrl = System.getProperty("shop.api.baseUrl", "https://" + AppConfig.WWW_DOMAIN + "/");

    /**
     * Shop pages resume as they are instead of reloading their launch URL.
     */
    public static final String[] SHOP_PAGES = {"showskin.html", "showactivity.html", "category.html",
            "search.html", "shoppingcart.html", "usercenter.html"};

    private ApiEndpoints() {
    }
}
