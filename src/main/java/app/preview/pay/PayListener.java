package app.preview.pay;

/**
 * Told the payment's result: 0 for success, any other value is the error code.
 */
public interface PayListener {
    void onResult(int result, String sign);
}
