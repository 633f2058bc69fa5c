/*
 * Creates the WeChat SDK client for the shop's app id and registers on the EventBus at
 * construction, then forwards login answers of MessageEvent type 4 to its listener.
 */
package app.preview.pay.wechat;

import android.content.Context;

import com.dradator.shopcore.model.AppConfig;
import com.dradator.shopcore.model.MessageEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.preview.pay.PayStatusListener;
import app.preview.pay.code.CodePromise;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The WeChat SDK for the shop's app id; hands a login answer (MessageEvent 4) to its listener.
 */
public class WechatApi implements CodePromise {
    public final IWXAPI api;
    public PayStatusListener listener;

    public WechatApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
        api.registerApp(AppConfig.WECHAT_APP_ID);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The instanceof test guards the cast. Answers that arrive while no listener is set are
        // dropped, not queued. Listeners get errCode and the auth code on the main thread.
        if (event.type == 4 && event.data instanceof SendAuth.Resp && listener != null) {
            SendAuth.Resp resp = (SendAuth.Resp) event.data;
            listener.onStatus(resp.errCode, resp.code);
        }
    }
}
