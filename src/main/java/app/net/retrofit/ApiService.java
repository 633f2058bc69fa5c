/*
 * Retrofit GET call to a full URL with query parameters, emitting the response body as a String.
 */
package app.net.retrofit;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, String> params);
}
