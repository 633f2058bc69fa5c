/*
 * Consumer that stores each BaseResponse it receives in the disk cache as JSON.
 */
package app.net.retrofit;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dradator.shopcore.model.BaseResponse;

import app.common.JsonUtils;
import app.net.http.cache.DiskLruCacheHelper;

import io.reactivex.rxjava3.functions.Consumer;

public class SaveResponseConsumer<T> implements Consumer<BaseResponse<T>> {
    public final String key;

    /**
     * accept always writes under this key.
     */
    public SaveResponseConsumer(String key) {
        this.key = key;
    }


    @Override
    public void accept(@NonNull BaseResponse<T> data) {
        Log.i("http RetrofitClient", "apply: 保存数据");
        // The whole BaseResponse is serialized with JsonUtils and put into the shared
        // DiskLruCacheHelper instance under key.
        DiskLruCacheHelper.Holder.INSTANCE.put(key, JsonUtils.toJson(data));
    }
}
