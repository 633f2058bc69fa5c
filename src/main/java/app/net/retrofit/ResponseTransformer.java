/*
 * Turns each raw response string into a stream of typed BaseResponse objects. The body is first
 * run through client.decode and parsed again only to read isSuccess. A success emits the
 * BaseResponse parsed from the raw string. A failure becomes an ApiException holding the status,
 * the message and the raw text. Every error, including parse failures and upstream network errors,
 * then passes through ErrorMapper.
 */
package app.net.retrofit;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.dradator.shopcore.model.BaseResponse;

import app.common.JsonUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;

public class ResponseTransformer<T> implements ObservableTransformer<String, T> {
    public final TypeReference typeRef;
    public final ApiClient client;

    public ResponseTransformer(ApiClient client, TypeReference typeRef) {
        this.client = client;
        this.typeRef = typeRef;
    }

    @Override
    public ObservableSource<T> apply(Observable<String> upstream) {
        Observable flatMap = upstream.flatMap(new Function<String, Observable<BaseResponse<T>>>() {
            @Override
            public Observable<BaseResponse<T>> apply(@NonNull String json) {
                Observable<BaseResponse<T>> observable;
                Log.i("http RetrofitClient", "apply: String转实体：" + json);
                try {
                    BaseResponse<T> decoded = JsonUtils.fromJson(JsonUtils.toJson(client.decode(json)), typeRef.getType());

                    if (decoded.isSuccess()) {
                        // The emitted object is parsed from json itself, not from the decoded
                        // form, so the decoded payload serves only the success check.
                        BaseResponse<T> response = JsonUtils.fromJson(json, typeRef.getType());
                        observable = Observable.create(new ResponseOnSubscribe(response));
                    } else {
                        observable = Observable.error(new ApiException(decoded.getStatus(), decoded.getMsg(), json));
                    }
                } catch (Exception e) {
                    observable = Observable.error(e);
                }
                return observable;
            }
        });
        return flatMap.onErrorResumeNext(new ErrorMapper());
    }
}
