/*
 * Gives OkHttp the platform's default hostname check, fetched on every call, so a default later
 * set through HttpsURLConnection takes effect.
 */
package app.net.retrofit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DefaultHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegates to the default HttpsURLConnection verifier, so it accepts exactly what that
        // verifier accepts.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
