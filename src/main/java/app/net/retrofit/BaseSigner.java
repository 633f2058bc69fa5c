/*
 * An OkHttp interceptor that rebuilds each request's query from its own parameters plus base
 * parameters from the subclass, then adds headers computed from the final set. Subclasses decide
 * which parameters and headers are added; ParamKeyComparator decides their order.
 */
package app.net.retrofit;

import androidx.annotation.NonNull;

import app.net.ParamKeyComparator;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the base parameters to every request's query and the headers built from all of them.
 */
public abstract class BaseSigner<T extends BaseSigner<T>> implements Interceptor {

    public abstract TreeMap<String, String> addBaseParams(TreeMap<String, String> map);

    public abstract Map<String, String> buildHeaders(Map<String, String> requestParameters);

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        TreeMap<String, String> params = new TreeMap<>(new ParamKeyComparator());
        // A name repeated in the query keeps only its first value, since queryParameter returns
        // the first.
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        params = addBaseParams(params);
        // The query is cleared and written again in the map's order, so the URL sent and the
        // headers see the same parameters.
        HttpUrl.Builder urlBuilder = url.newBuilder().query(null);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = request.newBuilder().url(urlBuilder.build());
        for (Map.Entry<String, String> header : buildHeaders(params).entrySet()) {
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
