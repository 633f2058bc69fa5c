/*
 * Base for payment flows: setModel stores the WeChatPayModel in model, pay and reset do nothing
 * unless overridden, and each subclass must supply onPayResult. The Context passed in is not kept.
 */
package app.preview.pay;

import android.content.Context;

import com.dradator.shopcore.model.WeChatPayModel;

/**
 * 类描述:抽象类-描述支付过程基本细节
 */
public abstract class PaymentBase {
    public WeChatPayModel model;

    public PaymentBase(Context context) {
    }
    public void setModel(WeChatPayModel model) {
        this.model = model;
    }

    /**
     * 发起支付
     */
    public void pay(PayListener listener) {
    }
    /**
     * 处理支付结果
     */
    public abstract void onPayResult(Object result);

    public void reset() {

    }

    public enum PayState {
        Default,
        Paying,
        Paid,
        Failed,
        UnKnown,
    }
}
