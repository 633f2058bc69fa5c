/*
 * Maps any Throwable from a request onto an ApiException with a status. The checks run in order,
 * so an ApiException passes through unchanged and HTTP errors keep their status code.
 */
package app.net.retrofit;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns any failure of a request into an ApiException.
 */
public final class ExceptionHandler {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;

    private ExceptionHandler() {
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            return new ApiException(http.code(), http.message(), null);
        }
        if (e instanceof JSONException || e instanceof ClassCastException) {
            return new ApiException(PARSE_ERROR, "parse error: " + e.getMessage(), null);
        }
        // Timeouts are IOExceptions too: a SocketTimeoutException "timeout" becomes 1002 with
        // "network error: timeout".
        if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "network error: " + e.getMessage(), null);
        }
        // String.valueOf turns a null message into the text "null".
        return new ApiException(UNKNOWN, String.valueOf(e.getMessage()), null);
    }
}
