/*
 * Bridges JavaScript calls from a Cordova WebView to native shop features: WeChat install check,
 * payment, login and mini-program launch, QR scanning, location, locale, merchant id, key-value
 * storage, account data and page navigation. Cordova passes each call to execute as an action name
 * with JSON arguments, and the switch answers through the given CallbackContext. The scan flow
 * continues in onActivityResult under request code 1, and the location flow continues in
 * onRequestPermissionResult under request code 2. The pendingCallback field carries the location
 * request's callback across the permission prompt. Path-style URLs are reduced to their last
 * segment with an ".html" suffix by toPagePath before a page opens.
 */
package com.dradator.shopcore.plugins.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dradator.shopcore.model.AccountModel;
import com.dradator.shopcore.model.AppConfig;
import com.dradator.shopcore.model.WeChatMiniModel;
import com.dradator.shopcore.model.WeChatPayModel;
import com.dradator.shopcore.ui.SinglePageActivity;
import com.dradator.shopcore.ui.TabActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.bridge.callback.ContextCallback;
import app.bridge.callback.JsCodeCallback;
import app.bridge.callback.ResultCallback;
import app.common.JsonUtils;
import app.common.LocationFetcher;
import app.net.RetrofitClient;
import app.preview.pay.PayChannel;
import app.preview.pay.PaymentBase;
import app.preview.pay.WechatPayment;
import app.preview.pay.wechat.GenericPayment;
import app.preview.pay.wechat.WechatApi;
import app.scan.ScanIntentBuilder;
import app.skin.AccountManager;
import app.skin.LocaleManager;
import app.skin.ShopStyleCallback;
import app.skin.SkinManager;
import app.skin.SkinUtils;
import app.ui.BaseApplication;
import app.ui.PageEventListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Cordova plugin that the host instantiates; the cordova field it uses comes from CordovaPlugin.
 */
public class JsBridgePlugin extends CordovaPlugin {

    /**
     * Set only when getLocation has to ask for permission, so onRequestPermissionResult can answer
     * that same JavaScript call; a second getLocation before the prompt returns replaces it.
     */
    public CallbackContext pendingCallback;

    /**
     * Returns true for every known action, including those that never call the callback, and false
     * for unknown names so Cordova reports an invalid action; url is reused as a scratch string by
     * several cases.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        String url;
        switch (action) {
            case "isWXAppInstalled": {
                // Answers 1 through success or -1 through error, so JavaScript must tell the
                // result apart by which callback fires.
                WechatApi api = new WechatApi(cordova.getActivity());
                if (api.api.isWXAppInstalled()) {
                    callbackContext.success(1);
                } else {
                    callbackContext.error(-1);
                }
                return true;
            }
            case "requestPayment": {
                PaymentBase paymentBase;
                // payChannel is assigned the non-null constant WECHAT, so the GenericPayment
                // branch is the one that runs.
                PayChannel payChannel = PayChannel.WECHAT;
                Activity context = cordova.getActivity();
                if (payChannel == null) paymentBase = new WechatPayment(context);
                else paymentBase = new GenericPayment(context);
                // Throws JSONException when the first argument is not a JSON object, which
                // propagates out of execute; the object is re-serialized so JsonUtils can map it
                // to WeChatPayModel.
                JSONObject obj = args.getJSONObject(0);
                String json = obj.toString();
                paymentBase.setModel(JsonUtils.fromJson(json, WeChatPayModel.class));
                paymentBase.pay(new ResultCallback(callbackContext, paymentBase));
                return true;
            }
            case "login": {
                WechatApi api = new WechatApi(cordova.getActivity());
                // The listener is set before sendReq so the auth response can reach
                // JsCodeCallback, which holds this call's callbackContext.
                api.listener = new JsCodeCallback(callbackContext, api);
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                api.api.sendReq(req);
                return true;
            }
            case "scanCode": {
                ScanIntentBuilder builder = new ScanIntentBuilder();
                builder.extras.put("SCAN_ORIENTATION_LOCKED", false);
                Intent intent = builder.build(cordova.getActivity());
                // Request code 1 is the value onActivityResult checks to treat the returned intent
                // as a scan result.
                cordova.startActivityForResult(this, intent, 1);
                return true;
            }
            case "setLocale": {
                url = args.optString(0, "");
                LocaleManager lm = LocaleManager.Holder.INSTANCE;
                Activity activity = cordova.getActivity();
                // commit writes the chosen language synchronously before setLocale applies it, so
                // the stored value is in place when the locale changes; an empty string is stored
                // when no argument is given.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("language_key", url)
                        .commit();
                lm.setLocale(activity, url);
                return true;
            }
            case "setMchId": {
                // Zero or negative ids, including a missing argument, are ignored and leave the
                // current merchant untouched.
                int mchId = args.optInt(0, 0);
                if (mchId > 0) {
                    // Style reload and persistence happen only on an actual change, so repeating
                    // the current id costs no network request.
                    if (AppConfig.getCurrentMchId() != mchId) {
                        // the merchant changed: reload its shop style and remember the new id
                        SkinManager skinManager = SkinManager.getInstance();
                        ShopStyleCallback shopStyleCallback = new ShopStyleCallback(skinManager, BaseApplication.instance);
                        RetrofitClient.Holder.instance.request("api/prod/shopStyleConfig", null, shopStyleCallback);
                        SharedPreferences.Editor editor = BaseApplication.instance.getSharedPreferences("buyer_sp", Context.MODE_PRIVATE).edit();
                        editor.putInt("MCHID", mchId);
                        editor.commit();
                    }
                    // Runs whether or not the id changed, keeping the in-memory id equal to the
                    // last positive value sent.
                    AppConfig.CURRENT_MCH_ID = mchId;
                }
                return true;
            }
            case "getLocation": {
                String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                // Starts true and is cleared by any missing permission; with the single
                // fine-location entry this equals that one check.
                boolean granted = true;
                for (String permission : permissions) {
                    if (!cordova.hasPermission(permission)) granted = false;
                }
                if (!granted) {
                    pendingCallback = callbackContext;
                    // Request code 2 ties the answer to the branch in onRequestPermissionResult
                    // that reads pendingCallback.
                    cordova.requestPermissions(this, 2, permissions);
                } else {
                    // Constructing the fetcher is the whole call; no reference is kept.
                    new LocationFetcher(cordova.getActivity(), new ContextCallback(callbackContext));
                }
                return true;
            }
            case "reLaunch": {
                Intent intent = new Intent(cordova.getActivity(), TabActivity.class);
                // Clearing the task makes the tab screen the only activity, so back cannot return
                // to earlier pages.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                cordova.getActivity().startActivity(intent);
                return true;
            }
            case "switchTab": {
                //最终要打开的tab页面url
                url = toPagePath(args.optString(0, "home"));
                Intent intent = new Intent(cordova.getActivity(), TabActivity.class);
                String tabTag = "Home";
                // Only the last path segment is tested because toPagePath drops the directories;
                // for example "shoppingcart" becomes "shoppingcart.html" and selects Cart, while
                // any unmatched name falls back to Home.
                if (!url.contains("home")) {
                    if (url.contains("category")) {
                        tabTag = "Category";
                    } else if (url.contains("search")) {
                        tabTag = "Product_All";
                    } else if (url.contains("shoppingcart")) {
                        tabTag = "Cart";
                    } else if (url.contains("usercenter")) {
                        tabTag = "Me";
                    }
                }
                intent.putExtra("TAG_KEY", tabTag);
                cordova.getActivity().startActivity(intent);
                return true;
            }
            case "navigateBack": {
                Activity activity = cordova.getActivity();
                activity.finish();
                return true;
            }
            case "reloadPage": {
                Activity activity = cordova.getActivity();
                // Only hosts that implement PageEventListener reload; elsewhere the call silently
                // does nothing.
                if (activity instanceof PageEventListener) {
                    PageEventListener pageEventListener = (PageEventListener) activity;
                    pageEventListener.onReady();
                }
                return true;
            }
            case "getMchId": {
                int currentMchId = AppConfig.getCurrentMchId();
                callbackContext.success(currentMchId);
                return true;
            }
            case "setStorage": {
                // The cast throws ClassCastException if the first argument exists but is not a
                // JSON object.
                JSONObject obj = (JSONObject) args.opt(0);
                if (obj != null) {
                    String key = obj.optString("key");
                    if (!TextUtils.isEmpty(key)) {
                        // A missing data field is stored as the string "{}" rather than skipped.
                        Object data = obj.opt("data") != null ? obj.opt("data") : "{}";
                        SkinUtils.put(key, data);
                        // Writing the identity key makes AccountManager re-read it, keeping its
                        // cached account in step with storage.
                        if ("sqidentity".equals(key)) {
                            AccountManager.getInstance().reload();
                        }
                    }
                }
                return true;
            }
            case "open": {
                url = args.optString(0, "");
                Intent intent;
                if (url.startsWith("file://")) {
                    String lastPath = url.substring(url.lastIndexOf("/") + 1);
                    if (lastPath.indexOf(".html") < 0) {
                        if (lastPath.indexOf("?") >= 0) {
                            lastPath = lastPath.replace("?", ".html?");
                        } else {
                            lastPath += ".html";
                        }
                    }
                    // Local pages are always served from the bundled asset folder, whatever
                    // directory the caller gave; the fixed query is joined with "&" when a query
                    // already exists, else with "?".
                    url = "file:///android_asset/shopcore/www/" + lastPath + (lastPath.contains("?") ? "&" : "?") + "mchid=504034359&isApp=1";
                    intent = new Intent(cordova.getActivity(), SinglePageActivity.class);
                } else {
                    // Non-file URLs open unchanged; only an empty string is rejected.
                    if (url.isEmpty()) {
                        callbackContext.error("open error! url is invalid!");
                        return true;
                    }
                    intent = new Intent(cordova.getActivity(), SinglePageActivity.class);
                }
                intent.putExtra("url", url);
                cordova.getActivity().startActivity(intent);
                callbackContext.success(0);
                return true;
            }
            case "navigateTo": {
                url = args.optString(0, "");
                if (url.isEmpty()) {
                    callbackContext.error("open error! url is invalid!");
                    return true;
                }
                // navigateTo answers success once the activity is started; redirectTo below starts
                // the same page but never calls the callback.
                String newUrl = toPagePath(url);
                Intent intent = new Intent(cordova.getActivity(), SinglePageActivity.class);
                intent.putExtra("url", newUrl);
                cordova.getActivity().startActivity(intent);
                callbackContext.success(0);
                return true;
            }
            case "redirectTo": {
                url = args.optString(0, "");
                if (url.isEmpty()) {
                    callbackContext.error("open error! url is invalid!");
                    return true;
                }
                url = toPagePath(url);
                Intent intent = new Intent(cordova.getActivity(), SinglePageActivity.class);
                intent.putExtra("url", url);
                // The second argument picks the navigation style and defaults to "default".
                intent.putExtra("navigationStyle", args.optString(1, "default"));
                // CLEAR_TOP pops activities above an existing SinglePageActivity in the task
                // instead of stacking another page.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cordova.getActivity().startActivity(intent);
                return true;
            }
            case "openMiniProgram": {
                JSONObject obj = (JSONObject) args.opt(0);
                if (obj != null) {
                    String userName = obj.optString("userName");
                    // Requests are sent only for a non-empty userName that begins with "gh_"; any
                    // other input returns true without a callback.
                    if (!TextUtils.isEmpty(userName) && userName.startsWith("gh_")) {
                        WechatApi api = new WechatApi(cordova.getActivity());
                        WeChatMiniModel model = new WeChatMiniModel();
                        model.setPath(obj.optString("path", ""));
                        model.setUserName(userName);
                        model.setMiniProgramType(obj.optInt("miniProgramType", 0));
                        model.setExtData(obj.optString("extData", ""));
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = model.getUserName();
                        req.path = model.getPath();
                        req.extData = model.getExtData();
                        req.miniprogramType = model.getMiniProgramType();
                        api.api.sendReq(req);
                    }
                }
                return true;
            }
            case "saveAccount": {
                AccountManager accountManager = AccountManager.getInstance();
                String info = args.optString(0, "{}");
                // The raw JSON string is parsed into the account model that AccountManager serves
                // from memory; a missing argument parses "{}".
                AccountModel model = JsonUtils.fromJson(info, AccountModel.class);
                accountManager.account = model;
                SkinUtils.put("sqidentity", JsonUtils.toJson(model));
                // This second write under the same key replaces the serialized model, so storage
                // ends up holding the caller's original string.
                SkinUtils.put("sqidentity", info);
                return true;
            }
            case "exitApp": {
                // The process ends here, so the return below is never reached and JavaScript gets
                // no answer.
                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                return true;
            }
            // Unknown actions fall through to false, letting Cordova report the action as not
            // found.
            default:
                return false;
        }
    }

    //申请权限回调
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // success stays true for an empty grantResults array, which would count a cancelled prompt
        // as granted.
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        boolean success = true;
        for (int grantResult : grantResults) if (grantResult != PackageManager.PERMISSION_GRANTED) success = false;
        // Only code 2, the getLocation request, is handled; other codes pass through after the
        // superclass call.
        if (requestCode == 2) {
            CallbackContext callbackContext = pendingCallback;
            if (success) { //定位权限通过了
                new LocationFetcher(cordova.getActivity(), new ContextCallback(callbackContext));
            } else {
                // The null check covers a result arriving without an earlier getLocation call
                // having stored a callback.
                if (callbackContext != null) callbackContext.error("没有定位权限");
            }
        }
    }

    //还原路由路径
    public final String toPagePath(String url) {
        if (!url.isEmpty() &&
                !url.startsWith("http://") &&
                !url.startsWith("https://") &&
                !url.startsWith("files://")) {
            // split never returns an empty array for a non-empty string made of more than slashes,
            // but "///" yields length 0, which the next line returns unchanged.
            String[] urls = url.split("/");
            if (urls.length < 1) return url;
            String lastUrl = urls[urls.length - 1];
            // Segments already containing ".html" keep their query as is; for "index?a=1" only the
            // first "?" is meant, though replace changes every "?" in the segment.
            if (!lastUrl.contains(".html")) {
                if (lastUrl.contains("?")) {
                    lastUrl = lastUrl.replace("?", ".html?");
                } else lastUrl = lastUrl + ".html";
            }
            url = lastUrl;
        }
        return url;
    }

    /**
     * Handles the scanner launched by scanCode; cancelled scans and other request codes do
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("TAG", "onActivityResult: requestCode" + requestCode + " resultCode" + resultCode + "intent" + intent);
        if (requestCode == 1) { // scan result
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text goes through toPagePath, so a web address opens as is while a
                // path-like code opens as a bundled page name.
                String url = toPagePath(intent.getStringExtra("SCAN_RESULT"));
                Intent in = new Intent(cordova.getActivity(), SinglePageActivity.class);
                in.putExtra("url", url);
                cordova.getActivity().startActivity(in);
            }
        }
    }
}
