/*
 * Keeps a base URL under "globalDomainName" and an OkHttp interceptor that applies it to each
 * request; until setBaseUrl is called, requests pass through unchanged.
 */
package app.net.retrofit;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Points every request at the global domain.
 */
public class DomainManager {

    public static class Holder {
        public static final DomainManager INSTANCE = new DomainManager();
    }

    public final Map<String, HttpUrl> domains = new HashMap<>();

    public final Interceptor interceptor = chain -> {
        Request request = chain.request();
        HttpUrl domain = domains.get("globalDomainName");
        if (domain == null) {
            return chain.proceed(request);
        }
        // Only scheme, host and port change; path and query stay, so a request for /api/x still
        // asks for /api/x on the new host and port.
        HttpUrl url = request.url().newBuilder()
                .scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    };

    public static DomainManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setBaseUrl(String baseUrl) {
        domains.put("globalDomainName", HttpUrl.get(baseUrl));
    }
}
