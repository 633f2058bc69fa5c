/*
 * Payment channels the app can use; WECHAT is the only one.
 */
package app.preview.pay;

public enum PayChannel {
    /* 微信支付*/
    WECHAT;
}
