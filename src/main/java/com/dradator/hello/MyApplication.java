/*
 * Fills the static AppConfig fields with the shop's IDs and domains before the base application
 * starts. super.onCreate runs last, so base initialization sees these values.
 */
package com.dradator.hello;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradator.shopcore.model.AppConfig;

import app.ui.BaseApplication;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        AppConfig.APP_MCH_ID = 500014370;
        AppConfig.WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
        AppConfig.WWW_DOMAIN = "mall.example";
        AppConfig.WWW_H5_DOMAIN = "m.mall.example";
        AppConfig.WWW_S1_DOMAIN = "/s1.mall.example";
        AppConfig.WWW_YLOG_DOMAIN = "//ylog.mall.example";

        AppConfig.EN_NAME = "demoshop";
        AppConfig.IS_CDFI = 0;

        SharedPreferences preferences = BaseApplication.instance.getSharedPreferences("buyer_sp", Context.MODE_PRIVATE);
        // Uses the MCHID preference saved under buyer_sp. If none was ever stored, it falls back
        // to APP_MCH_ID, which is assigned above.
        AppConfig.CURRENT_MCH_ID = preferences.getInt("MCHID", AppConfig.APP_MCH_ID);

        super.onCreate();
    }
}
