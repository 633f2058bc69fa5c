/*
 * Turns a payment status into a Cordova reply. Code 0 sends the data as jsCode in a JSON object,
 * and any other code is passed as the error. The promise is then unregistered from EventBus.
 */
package app.bridge.callback;

import app.preview.pay.PayStatusListener;
import app.preview.pay.code.CodePromise;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCodeCallback implements PayStatusListener {
    public final CallbackContext context;
    public final CodePromise promise;

    public JsCodeCallback(CallbackContext context, CodePromise promise) {
        this.context = context;
        this.promise = promise;
    }

    @Override
    public void onStatus(int errCode, String data) {
        if (errCode == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("jsCode", data);
            } catch (JSONException e) {
                // A put failure is only printed, and success is still sent with whatever the
                // object holds.
                e.printStackTrace();
            }
            context.success(jsonObject);
        } else {
            context.error(errCode);
        }
        // This runs after either branch, so the promise stops getting events once one status has
        // arrived.
        EventBus.getDefault().unregister(promise);
    }
}
