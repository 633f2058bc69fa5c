/*
 * Passes the shop's language answer to the LocaleManager singleton. getTypeReference gives the
 * base ApiCallback the body type BaseResponse<String>. onNext then hands the data string to
 * setShopLanguage, which ignores empty values.
 */
package app.skin;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.dradator.shopcore.model.BaseResponse;

import app.net.retrofit.ApiCallback;

/**
 * Takes the shop's language answer from "api/prod/sqlangchoose", cached or fresh.
 */
public class LocaleCallback extends ApiCallback<BaseResponse<String>> {
    public final LocaleManager manager;

    public LocaleCallback(LocaleManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onNext(BaseResponse<String> response) {
        manager.setShopLanguage(response.getData());
    }

    @Override
    public TypeReference<BaseResponse<String>> getTypeReference() {
        return new LocaleTypeReference();
    }

    /**
     * A named subclass keeps the generic BaseResponse<String> type past erasure, because
     * fastjson's TypeReference reads the type argument from its superclass signature.
     */
    public static class LocaleTypeReference extends TypeReference<BaseResponse<String>> {
    }
}
