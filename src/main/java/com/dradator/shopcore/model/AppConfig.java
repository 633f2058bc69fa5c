/*
 * Mutable statics shared by the whole process. CURRENT_MCH_ID changes at run time when the
 * bridge's setMchId sets it. APP_MCH_ID keeps the app's own id, which tests copy back to restore
 * the current one.
 */
package com.dradator.shopcore.model;

/**
 * The shop's configuration, set by the application before it starts its services.
 */
public class AppConfig {
    public static int APP_MCH_ID;
    public static int CURRENT_MCH_ID;
    public static String WECHAT_APP_ID;
    public static String WWW_DOMAIN;
    public static String WWW_H5_DOMAIN;
    public static String WWW_S1_DOMAIN;
    public static String WWW_YLOG_DOMAIN;
    public static String EN_NAME;
    public static int IS_CDFI;

    /**
     * The shop's English name identifies the app to the API.
     */
    public static String getAppKey() {
        return EN_NAME;
    }

    public static int getCurrentMchId() {
        return CURRENT_MCH_ID;
    }
}
