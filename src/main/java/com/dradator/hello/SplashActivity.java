/*
 * Entry screen that first checks the OS version. On supported systems it requests the shop front
 * configuration. Below Android N it shows a blocking notice and stops there. Otherwise it sends
 * the config request with the default skin. The reply then goes to a ConfigCallback bound to this
 * activity.
 */
package com.dradator.hello;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradator.shopcore.model.SkinConfig;

import app.common.ActivityTracker;
import app.net.RetrofitClient;
import app.shop.core.skin.ConfigRequest;
import app.skin.SkinManager;
import app.ui.BaseApplication;
import app.shop.main.AcknowledgeListener;
import app.shop.main.ConfigCallback;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the tracker state is already 1 while the activity
        // initializes.
        ActivityTracker.getInstance().state = 1;
        super.onCreate(savedInstanceState);

        // Below API 24 the dialog cannot be cancelled. The early return means no config request is
        // sent, so only the dialog's button listener can move the flow on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
            dialog.setMessage("您当前系统页面可能不兼容, 请升级手机系统后重试");
            dialog.setTitle("提示");
            dialog.setCancelable(false);
            dialog.setPositiveButton("我知道了", new AcknowledgeListener(this));
            dialog.create();
            dialog.show();
            return;
        }

        SkinConfig style = SkinManager.DEFAULT_SKIN;
        ConfigCallback callback = new ConfigCallback(this);
        ConfigRequest request = new ConfigRequest(style, BaseApplication.instance, callback);
        // Sends no request parameters. The result reaches ConfigRequest, which passes it on to the
        // callback.
        RetrofitClient.Holder.instance.request("api/social/getshopfrontconfig", null, request);
    }
}
