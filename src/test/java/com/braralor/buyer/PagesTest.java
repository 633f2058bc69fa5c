/*
 * Checks how pages are built and shown. SinglePageActivity, FacadeActivity and TabActivity turn a
 * short page name into an address under the bundled www assets, adding page, merchant and language
 * query values, and pass remote addresses through or offer them to a browser. They also drive the
 * title bar from WebView callbacks and handle load errors with an error page or a blocking dialog.
 * Intent extras pick the page and its navigation style, and the tests read back the last URL each
 * shadow WebView loaded. ActivityTracker and SkinManager are process-wide singletons, so the tests
 * reset them before each test or after changing them.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dradator.shopcore.model.SkinConfig;
import com.dradator.shopcore.ui.CordovaFragment;
import com.dradator.shopcore.ui.FacadeActivity;
import com.dradator.shopcore.ui.SinglePageActivity;
import com.dradator.shopcore.ui.TabActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.common.ActivityTracker;
import app.skin.SkinManager;
import app.skin.SkinUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends TestSupport {
    private static final String WWW = "file:///android_asset/shopcore/www/";

    @Before
    public void started() {
        // Marks the app as started, so pages don't relaunch through the splash, and empties the
        // tracked activities left over from earlier tests.
        ActivityTracker.getInstance().state = 1;
        ActivityTracker.getInstance().activities.clear();
    }

    /**
     * navigationStyle picks the title bar. "custom" leaves the fragment with no title bar, while
     * "default" gives one with back buttons.
     */
    private static SinglePageActivity page(Class<? extends SinglePageActivity> type, String url, String style) {
        Intent intent = new Intent().putExtra("url", url).putExtra("navigationStyle", style);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebView webView(CordovaFragment fragment) {
        return (WebView) fragment.webView.getView();
    }

    /**
     * The address most recently handed to the page's WebView. Every address check in this class
     * goes through it.
     */
    private static String loaded(CordovaFragment fragment) {
        return shadowOf(webView(fragment)).getLastLoadedUrl();
    }

    @Test
    public void recreatedPagesLoadTheirOwnPageAgain() {
        ActivityController<SinglePageActivity> single = Robolectric.buildActivity(SinglePageActivity.class,
                new Intent().putExtra("url", "detail.html?id=7").putExtra("navigationStyle", "default")).setup();
        single.recreate();
        String url = loaded(single.get().fragment);
        // After recreate the page loads its own page again with its query kept. The test only
        // needs the path prefix and id=7, because other query values are added as well.
        assertTrue(url, url.startsWith(WWW + "detail.html?") && url.contains("id=7"));
        ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class,
                new Intent().putExtra(TabActivity.TAG_KEY, "Cart")).setup();
        tabs.recreate();
        // The tab named "Cart" is index 3 both before and after recreate. Loading the recreated
        // tab waits for onReady, which the test calls itself.
        assertEquals(3, tabs.get().currentPage);
        tabs.get().onReady();
        assertTrue(loaded(tabs.get().currentFragment()).startsWith(WWW + "shoppingcart.html?"));
    }

    @Test
    public void tabPagesShowTheTabTheIntentNames() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class,
                new Intent().putExtra(TabActivity.TAG_KEY, "Cart")).setup();
        TabActivity tabs = controller.get();
        assertEquals(3, tabs.currentPage);
        assertTrue(loaded(tabs.currentFragment()).startsWith(WWW + "shoppingcart.html?"));
        // Tab order: "Cart" maps to index 3 (shoppingcart) and "Me" to index 4 (usercenter).
        String[] pages = {"home", "category", "search", "shoppingcart", "usercenter"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((CordovaFragment) tabs.fragments.get(i)).getLaunchUrl());
        }
        controller.newIntent(new Intent().putExtra(TabActivity.TAG_KEY, "Me"));
        assertEquals(4, tabs.currentPage);
        // Swiping the pager updates currentPage as well, not just a new intent.
        tabs.viewPager.setCurrentItem(1);
        assertEquals(1, tabs.currentPage);
    }

    @Test
    public void singlePageLoadsItsUrlWithItsStyleAndFacadeHasNoBackButton() {
        SinglePageActivity custom = page(SinglePageActivity.class, "item?id=7", "custom");
        assertNull(custom.fragment.titleBar);
        Uri uri = Uri.parse(loaded(custom.fragment));
        // "item?id=7" gains an ".html" suffix under the www base. It keeps id and gains the
        // default mchid and lang "en".
        assertEquals(WWW + "item.html", uri.buildUpon().clearQuery().build().toString());
        assertEquals("7", uri.getQueryParameter("id"));
        assertEquals("500014370", uri.getQueryParameter("mchid"));
        assertEquals("en", uri.getQueryParameter("lang"));

        SinglePageActivity second = page(SinglePageActivity.class, "a", "default");
        assertEquals(View.VISIBLE, second.fragment.titleBar.getLeftView().getVisibility());
        SinglePageActivity facade = page(FacadeActivity.class, "a", "default");
        // FacadeActivity keeps the title bar but hides its back button. INVISIBLE still keeps the
        // button's space in the bar.
        assertEquals(View.INVISIBLE, facade.fragment.titleBar.getLeftView().getVisibility());
    }

    @Test
    public void pageAddressesGetTheirPageMerchantAndLanguage() {
        // Stores a saved identity holding an access token, so the test can check which addresses
        // receive it.
        SkinUtils.put("sqidentity", "{\"accessToken\":\"tok\",\"a\":\"zz\"}");
        CordovaFragment fragment = page(SinglePageActivity.class, "home", "default").fragment;
        // "home" maps to showskin.html. The same name under pages/ with PageType=2 maps to
        // showactivity.html instead and keeps PageType.
        assertTrue(loaded(fragment).startsWith(WWW + "showskin.html?"));
        fragment.loadUrl("pages/home?PageType=2");
        assertTrue(loaded(fragment).startsWith(WWW + "showactivity.html?"));
        assertEquals("2", Uri.parse(loaded(fragment)).getQueryParameter("PageType"));
        fragment.loadUrl("search?mchid=77");
        assertEquals("77", Uri.parse(loaded(fragment)).getQueryParameter("mchid"));
        // A given mchid is kept unless it is 0. Then the default replaces it. Bundled pages never
        // get the access token.
        fragment.loadUrl("search?mchid=0");
        assertEquals("500014370", Uri.parse(loaded(fragment)).getQueryParameter("mchid"));
        assertNull(Uri.parse(loaded(fragment)).getQueryParameter("accessToken"));

        fragment.loadUrl("http://m.mall.example/p.html?a=1");
        Uri remote = Uri.parse(loaded(fragment));
        // The remote address is moved from http to https. It keeps its own query and gains
        // accessToken and the default mchid.
        assertEquals("https://m.mall.example/p.html", remote.buildUpon().clearQuery().build().toString());
        assertEquals("1", remote.getQueryParameter("a"));
        assertEquals("tok", remote.getQueryParameter("accessToken"));
        assertEquals("500014370", remote.getQueryParameter("mchid"));

        fragment.loadUrl("https://other.example/p?q=1");
        // An address on any other host is loaded exactly as given, with nothing added.
        assertEquals("https://other.example/p?q=1", loaded(fragment));
    }

    @Test
    public void titleBarActionsTitleAndItemHomeImage() {
        SinglePageActivity item = page(SinglePageActivity.class, "item.html?id=1", "default");
        CommonTitleBar bar = item.fragment.titleBar;
        // The home button is the title bar's fourth child, and only item pages show it. Its image
        // depends on the skin.
        ImageButton home = (ImageButton) ((ViewGroup) bar).getChildAt(3);
        assertEquals(R.drawable.prod_home, shadowOf(home.getDrawable()).getCreatedFromResId());

        WebView web = webView(item.fragment);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Shop");
        assertEquals("Shop", bar.getCenterTextView().getText().toString());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "https://m.mall.example/item.html?id=1");
        // A title that is a URL is shown as an empty title.
        assertEquals("", bar.getCenterTextView().getText().toString());
        shadowOf(web).setCanGoBack(true);
        // Any loaded resource makes the bar check canGoBack again. While the page can go back, the
        // second left (close) button shows.
        shadowOf(web).getWebViewClient().onLoadResource(web, "x.png");
        assertEquals(View.VISIBLE, bar.getSecondLeftView().getVisibility());

        home.performClick();
        Intent tab = shadowOf(item).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        // Home must reopen the tabs with exactly CLEAR_TOP and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, tab.getFlags());
        bar.getSecondLeftView().performClick();
        assertTrue(item.isFinishing());
        SinglePageActivity back = page(SinglePageActivity.class, "a", "default");
        back.fragment.titleBar.getLeftView().performClick();
        assertTrue(back.isFinishing());

        SkinConfig luxury = new SkinConfig("rgba(9, 10, 14, 1)", "rgba(255, 255, 255, 1)", "rgba(191, 147, 74, 1)");
        luxury.setLuxuryStyle(1);
        SkinManager.getInstance().setConfig(luxury);
        ImageButton luxuryHome = (ImageButton) ((ViewGroup) page(SinglePageActivity.class, "item.html?id=1", "default").fragment.titleBar).getChildAt(3);
        assertEquals(R.drawable.prod_home_luxury, shadowOf(luxuryHome.getDrawable()).getCreatedFromResId());
        // Puts the default skin back, because SkinManager outlives this test.
        SkinManager.getInstance().setConfig(SkinManager.DEFAULT_SKIN);
    }

    /**
     * Feeds a WebView load failure into the fragment as the "onReceivedError" message, carrying
     * the code, the text and the page's current address.
     */
    private static void fail(CordovaFragment fragment, int code, String description) throws Exception {
        fragment.cordovaInterface.onMessage("onReceivedError", new JSONObject()
                .put("errorCode", code).put("description", description).put("url", loaded(fragment)));
    }

    @Test
    public void loadErrorsShowTheErrorPageOrAnErrorDialog() throws Exception {
        SinglePageActivity activity = page(SinglePageActivity.class, "a", "default");
        fail(activity.fragment, -2, "host lookup");
        // A -2 failure brings up no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With errorUrl set, a -8 failure loads that page instead of showing a dialog.
        activity.fragment.preferences.set("errorUrl", WWW + "error.html");
        fail(activity.fragment, -8, "timeout");
        assertEquals(WWW + "error.html", loaded(activity.fragment));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A fresh page has no errorUrl. Here the failure hides the WebView and shows a dialog that
        // cannot be cancelled, whose message is the description followed by the code. Its positive
        // button finishes the activity.
        activity = page(SinglePageActivity.class, "b", "default");
        fail(activity.fragment, -8, "timeout");
        assertEquals(View.GONE, activity.fragment.webView.getView().getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("timeout errorCode:-8", shadowOf(dialog).getMessage().toString());
        assertEquals("Application Error", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void untrustedRemoteAddressIsOfferedToABrowser() {
        // An address on another host must not load in the app. Instead a dialog offers to open it
        // in a browser.
        Activity tabs = Robolectric.buildActivity(TabActivity.class,
                new Intent().putExtra("url", "https://other.example/page")).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no app able to view the address, the tap only shows the download_browser toast and
        // the dialog's button still works.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs.getString(R.string.download_browser), ShadowToast.getTextOfLatestToast());

        // Registers one app that can view this exact address, so the next tap builds a chooser.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/page")), browser);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The browser is started through a system chooser titled with select_browser, not
        // directly.
        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(tabs.getString(R.string.select_browser), chooser.getStringExtra(Intent.EXTRA_TITLE));
    }
}
