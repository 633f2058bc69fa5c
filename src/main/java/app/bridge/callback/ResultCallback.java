/*
 * Relays a payment result to a Cordova callback. A result of 0 succeeds and any other value is
 * passed as the error. The payment object is then reset, whichever branch ran.
 */
package app.bridge.callback;

import app.preview.pay.PayListener;
import app.preview.pay.PaymentBase;

import org.apache.cordova.CallbackContext;

public class ResultCallback implements PayListener {
    public final CallbackContext context;
    public final PaymentBase completion;

    public ResultCallback(CallbackContext context, PaymentBase completion) {
        this.context = context;
        this.completion = completion;
    }

    @Override
    public void onResult(int result, String sign) {
        // The sign argument is not forwarded to the callback.
        if (result == 0) {
            context.success();
        } else {
            context.error(result);
        }

        // callback, release
        completion.reset();
    }
}
