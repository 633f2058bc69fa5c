/*
 * Carries the status, message and body through RxJava's error channel. ExceptionHandler always
 * passes null for json, and getMessage reads "status msg".
 */
package app.net.retrofit;

/**
 * A failed request: the server's status and message, and the body when there was one.
 */
public class ApiException extends RuntimeException {
    public final int status;
    public final String msg;
    public final String json;

    public ApiException(int status, String msg, String json) {
        super(status + " " + msg);
        this.status = status;
        this.msg = msg;
        this.json = json;
    }
}
