/*
 * Drives the WeChat actions of the page's JsBridgePlugin on a SinglePageActivity and plays
 * WeChat's part. installWeChat registers its package, sent reads the intent the SDK started, and
 * answerLogin and answerPay call the app's entry activities with a response as WeChat would. Each
 * reply is checked through TestSupport.Reply, so a test sees whether, and how often, the page's
 * call was answered.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.braralor.buyer.wxapi.WXEntryActivity;
import com.braralor.buyer.wxapi.WXPayEntryActivity;
import com.dradator.shopcore.ui.SinglePageActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest extends TestSupport {
    private SinglePageActivity host;

    @Before
    public void openPage() {
        host = openPage("a");
    }

    private TestSupport.Reply call(String action, String args) throws Exception {
        return TestSupport.call(host.fragment, "JsBridgePlugin", action, args);
    }

    /**
     * Registers a package named com.tencent.mm with Robolectric's package manager, together with a
     * pay-entry meta-data entry; until this runs, isWXAppInstalled answers "-1".
     */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /**
     * What the app sent to WeChat.
     */
    private static Bundle sent() {
        // Takes the oldest started intent off Robolectric's queue, so each call reads the intent
        // of the request sent just before; null when none was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getExtras();
    }

    private static void answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Only create() is run, then onResp is called directly, as if WeChat had answered the
        // login.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    private static void answerPay(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void isWXAppInstalledTellsWhetherWeChatIsThere() throws Exception {
        assertEquals("-1", call("isWXAppInstalled", "[]").message());
        installWeChat();
        assertEquals("1", call("isWXAppInstalled", "[]").message());
    }

    @Test
    public void loginSendsAnAuthRequestAndGivesThePageTheCode() throws Exception {
        installWeChat();
        TestSupport.Reply reply = call("login", "[]");
        assertEquals("snsapi_userinfo", sent().getString("_wxapi_sendauth_req_scope"));
        // errCode 0 with the code "code-1" gives the page a JSON object whose jsCode is that code.
        answerLogin(0, "code-1");
        assertEquals("code-1", new JSONObject(reply.message()).getString("jsCode"));
        // A second answer to the same request leaves the first result in place, so the reply stays
        // OK.
        answerLogin(-4, null);
        assertTrue(reply.ok());

        reply = call("login", "[]");
        // errCode -2 fails the call, with the code as the message text.
        answerLogin(-2, null);
        assertFalse(reply.ok());
        assertEquals("-2", reply.message());
    }

    @Test
    public void requestPaymentSendsAPayRequestAndReportsTheAnswerOnce() throws Exception {
        installWeChat();
        TestSupport.Reply reply = call("requestPayment", "[{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"123\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}]");
        Bundle pay = sent();
        String[][] fields = {{"appid", "wx1"}, {"partnerid", "p1"}, {"prepayid", "pre1"}, {"noncestr", "n1"},
                {"timestamp", "123"}, {"packagevalue", "Sign=WXPay"}, {"sign", "s1"}};
        for (String[] field : fields) {
            // The SDK puts each field under _wxapi_payreq_ plus its name; the JSON key package
            // arrives as packagevalue.
            assertEquals(field[1], pay.getString("_wxapi_payreq_" + field[0]));
        }
        // A login response reaching the pay entry is ignored, so nothing is sent to the page.
        answerPay(new SendAuth.Resp(), 0);
        assertNull(reply.result);
        answerPay(new PayResp(), 0);
        assertTrue(reply.ok());
        // A failure after the success changes nothing: the payment is reported once.
        answerPay(new PayResp(), -2);
        assertTrue(reply.ok());

        // A fresh call carrying only appid still waits for WeChat's answer; -2 ends it with "-2"
        // as the message.
        reply = call("requestPayment", "[{\"appid\":\"wx1\"}]");
        answerPay(new PayResp(), -2);
        assertEquals("-2", reply.message());
    }

    @Test
    public void openMiniProgramSendsOnlyForAnOfficialAccountName() throws Exception {
        installWeChat();
        // Puts the recording provider at the authority the SDK queries, so its launch request can
        // be seen.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        call("openMiniProgram", "[{\"userName\":\"shop\",\"path\":\"p\"}]");
        // A userName without the gh_ prefix sends nothing.
        assertTrue(WeChatProvider.QUERIES.isEmpty());
        call("openMiniProgram", "[{\"userName\":\"gh_123\",\"path\":\"pages/index\",\"extData\":\"x\",\"miniProgramType\":2}]");
        // One query: the provider URI with the launch path, and as arguments the app id, user
        // name, path, type and extData, in that order.
        assertEquals(Arrays.asList("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram "
                + "[YOUR_WECHAT_APP_ID, gh_123, pages/index, 2, x]"), WeChatProvider.QUERIES);
    }

    /**
     * WeChat's provider, as far as the SDK asks it to launch a mini program: it records the asks.
     */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static and never cleared, so it collects the queries of every provider instance in the
         * run.
         */
        static final List<String> QUERIES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            QUERIES.add(uri + " " + Arrays.toString(selectionArgs));
            // A null cursor; only the recorded query matters here.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
