/*
 * Drives the page's JsBridgePlugin actions through TestSupport.call against a SinglePageActivity
 * opened on page "a". It then checks the effects outside the page: started intents, saved
 * preferences, singleton state, loaded URLs and the killed process. AccountManager is reloaded
 * before each test. Tests that change the merchant id or skin set the globals back at the end,
 * because those statics outlive a single test.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dradator.shopcore.model.AppConfig;
import com.dradator.shopcore.ui.SinglePageActivity;
import com.dradator.shopcore.ui.TabActivity;
import com.journeyapps.barcodescanner.CaptureActivity;

import app.skin.AccountManager;
import app.skin.LocaleManager;
import app.skin.SkinManager;
import app.skin.SkinUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends TestSupport {
    private SinglePageActivity host;

    @Before
    public void openPage() {
        AccountManager.getInstance().reload();
        host = openPage("a");
    }

    private TestSupport.Reply call(String action, String args) throws Exception {
        return TestSupport.call(host.fragment, "JsBridgePlugin", action, args);
    }

    /**
     * The last URL the shadow web view loaded, used to check the addresses that loadUrl and
     * reloadPage build.
     */
    private String loaded() {
        return shadowOf((WebView) host.fragment.webView.getView()).getLastLoadedUrl();
    }

    private Intent started() {
        // Each call removes one intent from the shadow's queue, so the next call returns the
        // following intent or null.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void scanCodeOpensTheScannedPage() throws Exception {
        call("scanCode", "[]");
        Intent scan = started();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan must start nothing, so the queue stays empty.
        shadowOf(host).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(started());

        call("scanCode", "[]");
        // Example: the scan text "item?id=7" becomes the page url "item.html?id=7", with ".html"
        // inserted before the query.
        shadowOf(host).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "item?id=7"));
        Intent page = started();
        assertEquals(SinglePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("item.html?id=7", page.getStringExtra("url"));
    }

    @Test
    public void setLocaleSavesTheLanguageThatPagesThenGet() throws Exception {
        call("setLocale", "[\"en\"]");
        // Checks the three places the language reaches: the saved preference that
        // getLocalizedContext reads, curLan, and the lang parameter added to the next page
        // address.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(host).getString("language_key", null));
        assertEquals("en", LocaleManager.getInstance().curLan);
        host.fragment.loadUrl("b");
        assertEquals("en", Uri.parse(loaded()).getQueryParameter("lang"));
    }

    @Test
    public void setMchIdAsksTheNewMerchantsStyleOnce() throws Exception {
        // Counts served requests before the change, so the final assertion measures only this
        // test's requests.
        long asked = served("api/prod/shopStyleConfig");
        call("setMchId", "[500020001]");
        await("the new merchant's style", () -> SkinManager.getInstance().getLuxuryStyle() == 1);
        assertEquals(500020001, AppConfig.getCurrentMchId());
        // Read with getInt, so MCHID must be stored as an int and not as the text that
        // SkinUtils.put writes.
        assertEquals(500020001, host.getSharedPreferences("buyer_sp", Context.MODE_PRIVATE).getInt("MCHID", 0));
        // Repeating the same id and passing 0 must both be ignored. The sleep gives any stray
        // request time to arrive before the count must show exactly one new request.
        call("setMchId", "[500020001]");
        call("setMchId", "[0]");
        Thread.sleep(300);
        assertEquals(asked + 1, served("api/prod/shopStyleConfig"));
        assertEquals("500020001", call("getMchId", "[]").message());
        // Restores the global merchant id and the default skin so later tests start from the app's
        // own settings.
        AppConfig.CURRENT_MCH_ID = AppConfig.APP_MCH_ID;
        SkinManager.getInstance().setConfig(SkinManager.DEFAULT_SKIN);
    }

    @Test
    public void getLocationAsksPermissionThenAnswers() throws Exception {
        // First pass: with the permission denied, the pending reply must end in an error once the
        // activity forwards the result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestSupport.Reply reply = call("getLocation", "[]");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(reply.ok());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        // Second pass: a known location is injected and the permission granted, so the reply must
        // carry those coordinates.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        reply = call("getLocation", "[]");
        JSONObject answer = new JSONObject(reply.message());
        assertEquals(31.23, answer.getDouble("latitude"), 1e-9);
        assertEquals(121.47, answer.getDouble("longitude"), 1e-9);
    }

    @Test
    public void navigationActions() throws Exception {
        call("reLaunch", "[]");
        Intent relaunch = started();
        assertEquals(TabActivity.class.getName(), relaunch.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP and CLEAR_TASK; any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags());
        // Each pair is a switchTab argument and the TAG_KEY it must produce. A "pages/" prefix and
        // a query are ignored, and an unknown page falls back to Home.
        String[][] tabs = {{"pages/category", "Category"}, {"search?k=1", "Product_All"}, {"shoppingcart", "Cart"},
                {"usercenter", "Me"}, {"other", "Home"}};
        for (String[] tab : tabs) {
            call("switchTab", "[\"" + tab[0] + "\"]");
            assertEquals(tab[1], started().getStringExtra(TabActivity.TAG_KEY));
        }
        host.fragment.loadUrl("b");
        // reloadPage must reload the launch page "a", not "b", the page loaded last.
        call("reloadPage", "[]");
        assertTrue(loaded().startsWith("file:///android_asset/shopcore/www/a.html?"));
        call("navigateBack", "[]");
        assertTrue(host.isFinishing());
    }

    @Test
    public void storageAndAccount() throws Exception {
        // An empty key must store nothing, so the size check below counts only the sqidentity
        // entry.
        call("setStorage", "[{\"key\":\"\",\"data\":\"x\"}]");
        call("setStorage", "[{\"key\":\"sqidentity\",\"data\":{\"accessToken\":\"tok-9\",\"userInfo\":{\"userId\":\"9\"}}}]");
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("9", AccountManager.getInstance().account.getUserInfo().getUserId());
        assertEquals(1, host.getSharedPreferences("buyer_sp", Context.MODE_PRIVATE).getAll().size());

        String account = "{\"accessToken\":\"tok-10\",\"userInfo\":{\"userId\":\"10\"}}";
        // saveAccount takes the account as a JSON string inside the argument array, and that exact
        // string must be saved.
        call("saveAccount", new org.json.JSONArray().put(account).toString());
        assertEquals("tok-10", AccountManager.getInstance().account.getAccessToken());
        assertEquals(account, SkinUtils.getString("sqidentity", null));
    }

    @Test
    public void openNavigateToAndRedirectTo() throws Exception {
        assertEquals("0", call("open", "[\"https://m.mall.example/x.html\"]").message());
        assertEquals("https://m.mall.example/x.html", started().getStringExtra("url"));
        call("open", "[\"file:///x/coupon?id=2\"]");
        // A file address is rebased onto the bundled page folder, with ".html" added and mchid and
        // isApp appended to its query.
        assertEquals("file:///android_asset/shopcore/www/coupon.html?id=2&mchid=504034359&isApp=1", started().getStringExtra("url"));
        call("navigateTo", "[\"pages/item?id=3\"]");
        assertEquals("item.html?id=3", started().getStringExtra("url"));
        call("redirectTo", "[\"pages/cart\", \"custom\"]");
        Intent redirect = started();
        assertEquals("cart.html", redirect.getStringExtra("url"));
        assertEquals("custom", redirect.getStringExtra("navigationStyle"));
        assertTrue((redirect.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        for (String action : new String[]{"open", "navigateTo", "redirectTo"}) {
            // An empty address must get the same error text from all three actions and start
            // nothing.
            assertEquals("open error! url is invalid!", call(action, "[\"\"]").message());
            assertNull(started());
        }
    }

    @Test
    public void exitAppEndsTheProcessAndUnknownActionsAreRefused() throws Exception {
        // handled false means the plugin refused an action it does not know.
        assertFalse(call("noSuchAction", "[]").handled);
        call("exitApp", "[]");
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
