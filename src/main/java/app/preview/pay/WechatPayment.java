/*
 * WeChat payment type that keeps the base pay and reset, and whose onPayResult ignores the result.
 */
package app.preview.pay;

import android.content.Context;

public final class WechatPayment extends PaymentBase {

    public WechatPayment(Context context) {
        super(context);
    }

    @Override
    public void onPayResult(Object result) {
    }
}
