/*
 * Copies the shop style response into the SkinManager. The style config goes through setConfig,
 * which ignores empty or unchanged configs, and the search list config is assigned directly. A
 * part that is absent is skipped, so the other value is left untouched.
 */
package app.skin;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.dradator.shopcore.model.SkinModel;

import app.net.retrofit.ApiCallback;

public class ShopStyleCallback extends ApiCallback<SkinModel> {
    public final SkinManager manager;

    public ShopStyleCallback(SkinManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onNext(SkinModel skinModel) {
        if (null != skinModel.getShopStyle()) {
            manager.setConfig(skinModel.getShopStyle().getConfig());
        }
        if (null != skinModel.getProdSearchListConfig()) {
            manager.prodSearchListConfig = skinModel.getProdSearchListConfig();
        }
    }

    @Override
    public TypeReference<SkinModel> getTypeReference() {
        // The anonymous subclass keeps the generic SkinModel type at runtime, so fastjson can
        // parse the body into it.
        return new TypeReference<SkinModel>() {
        };
    }

    @Override
    public void handleError(int errorCode, String message) {
        super.handleError(errorCode, message);
        Log.d("TAG", "handleError: " + message);
    }
}
