/*
 * Receives callbacks from the WeChat SDK and passes login (SendAuth) responses to the rest of the
 * app over the default EventBus. Both onCreate and onNewIntent hand the current intent to the
 * IWXAPI object, which calls back onReq or onResp on this activity.
 */
package com.braralor.buyer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradator.shopcore.model.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this delivery, not the
        // one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信请求数据
    @Override
    public void onReq(BaseReq req) {

    }

    // 微信返回数据
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Wrapped with type 4. WXPayEntryActivity uses 3, so subscribers can tell login
            // results from payment results.
            MessageEvent event = new MessageEvent(4, resp);
            EventBus.getDefault().post(event);
        }
        // Runs for every response, forwarded or not, so the activity never stays on screen.
        finish();
    }
}
