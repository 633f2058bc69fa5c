/*
 * A callback for the shop front configuration request that moves the splash on once. onComplete
 * after success and handleError after any failure both run the ConfigCallback. Because RxJava
 * never calls both, MainActivity is not started twice.
 */
package app.shop.core.skin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dradator.shopcore.model.SkinConfig;

import app.net.retrofit.ApiCallback;
import app.shop.main.ConfigCallback;

/**
 * The shop front's configuration ("api/social/getshopfrontconfig"); its callback runs when the
 * request ends, answered or not.
 */
public class ConfigRequest extends ApiCallback<JSONObject> {
    public final SkinConfig style;
    public final ConfigCallback callback;

    public ConfigRequest(SkinConfig style, Context context, ConfigCallback callback) {
        super(context);
        this.style = style;
        this.callback = callback;
    }

    @Override
    public void onNext(JSONObject config) {
        // The splash moves on whether or not the shop front answered; nothing reads the config.
    }

    @Override
    public void onComplete() {
        callback.run();
    }

    @Override
    public void handleError(int code, String message) {
        super.handleError(code, message);
        callback.run();
    }

    @Override
    public TypeReference<JSONObject> getTypeReference() {
        // An anonymous subclass, so fastjson sees JSONObject as the data type.
        return new TypeReference<JSONObject>() {
        };
    }
}
