/*
 * Sends a WeChat PayReq built from the inherited model and reports the answer to a PayListener.
 * pay registers this object on the EventBus, the WeChat answer arrives as a MessageEvent of type
 * 3, and reset unregisters it and drops the listener.
 */
package app.preview.pay.wechat;

import android.content.Context;

import com.dradator.shopcore.model.AppConfig;
import com.dradator.shopcore.model.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.preview.pay.PayListener;
import app.preview.pay.PaymentBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pays through WeChat: sends the model as a PayReq and waits for the pay answer (MessageEvent 3).
 */
public class GenericPayment extends PaymentBase {
    public final IWXAPI api;
    public PayListener listener;

    public GenericPayment(Context context) {
        super(context);
        // The SDK client is created and registered with the app id once per instance, before any
        // pay call.
        api = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
        api.registerApp(AppConfig.WECHAT_APP_ID);
    }

    @Override
    public void pay(PayListener listener) {
        this.listener = listener;
        // The check keeps EventBus from refusing a second registration when pay runs again before
        // reset.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        PayReq req = new PayReq();
        req.appId = model.appid;
        req.partnerId = model.partnerid;
        req.prepayId = model.prepayid;
        req.nonceStr = model.noncestr;
        req.timeStamp = model.timestamp;
        req.packageValue = model.packageValue;
        req.sign = model.sign;
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread; data must be a BaseResp, since onPayResult casts it.
        if (event.type == 3) onPayResult(event.data);
    }

    @Override
    public void onPayResult(Object result) {
        BaseResp resp = (BaseResp) result;
        // After reset the listener is null, so an answer that arrives later is dropped.
        if (listener != null) listener.onResult(resp.errCode, resp.errStr);
    }

    @Override
    public void reset() {
        EventBus.getDefault().unregister(this);
        listener = null;
    }
}
