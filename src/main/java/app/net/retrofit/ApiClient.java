/*
 * Sends GET requests through the Retrofit service and delivers the unwrapped data to an
 * ApiCallback. The builders are public so the application can configure them, and apiService must
 * be set before request is called.
 */
package app.net.retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dradator.shopcore.model.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds the HTTP client and Retrofit builders the application configures, and sends API requests.
 */
public class ApiClient {
    public OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder().hostnameVerifier(new DefaultHostnameVerifier());
    public Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    public Retrofit retrofit;
    public ApiService apiService;

    /**
     * The parsed response body.
     */
    public Object decode(String json) {
        return JSON.parse(json);
    }

    /**
     * GETs path with params and hands the response's data to the callback on the main thread; any
     * failure reaches its handleError.
     */
    public <T> void request(String path, Map<String, String> params, ApiCallback<T> callback) {
        // fastjson fills BaseResponse's type variable with the callback's data type, so
        // BaseResponse<T> parses to the right data class.
        TypeReference<BaseResponse<T>> type = new TypeReference<BaseResponse<T>>(callback.getTypeReference().getType()) {
        };
        Observable<BaseResponse<T>> responses = apiService.get(path, params == null ? new HashMap<>() : params)
                .compose(new ResponseTransformer<BaseResponse<T>>(this, type));
        // If getData returns null, RxJava's map signals a NullPointerException, which
        // ExceptionHandler reports as UNKNOWN (1000).
        responses.map(BaseResponse::getData)
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }
}
