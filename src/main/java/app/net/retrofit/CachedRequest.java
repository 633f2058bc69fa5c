/*
 * A source for Observable.create that reads a cached response through DiskLruCacheHelper on the
 * subscribing thread and parses it with fastjson into typeRef's type. A missing or expired entry
 * emits nothing before completing. A parse failure thrown here is turned into onError by
 * Observable.create.
 */
package app.net.retrofit;

import com.alibaba.fastjson.TypeReference;

import app.common.JsonUtils;
import app.net.http.cache.DiskLruCacheHelper;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Emits the response cached under key while it is younger than maxAgeMillis, else completes empty.
 */
public class CachedRequest<T> implements ObservableOnSubscribe<T> {
    public final String key;
    public final long maxAgeMillis;
    public final TypeReference<T> typeRef;

    public CachedRequest(String key, long maxAgeMillis, TypeReference<T> typeRef) {
        this.key = key;
        this.maxAgeMillis = maxAgeMillis;
        this.typeRef = typeRef;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        String json = DiskLruCacheHelper.Holder.INSTANCE.get(key, maxAgeMillis);
        if (json != null) {
            emitter.onNext(JsonUtils.fromJson(json, typeRef.getType()));
        }
        emitter.onComplete();
    }
}
