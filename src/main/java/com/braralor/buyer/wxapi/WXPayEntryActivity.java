/*
 * Receives WeChat SDK callbacks and forwards only payment responses to subscribers as EventBus
 * events. Intents arriving through onCreate or onNewIntent are passed to the IWXAPI object. The
 * SDK then calls onResp, which logs the error code, posts pay results and finishes the activity.
 */
package com.braralor.buyer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dradator.shopcore.model.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Same relay pattern as WXEntryActivity, but it forwards only payment responses.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the two-argument factory form, unlike WXEntryActivity, which passes an explicit
        // false third argument.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logged for every response type, not only payments.
        Log.d("TAG", "onPayFinish, errCode = " + resp.errCode);

        // Forward the payment result
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Type 3 marks payment results. Login results from WXEntryActivity use 4.
            MessageEvent event = new MessageEvent(3, resp);
            EventBus.getDefault().post(event);
        }
        // Finishes even when the response is not a payment, so the activity never lingers.
        finish();
    }
}
