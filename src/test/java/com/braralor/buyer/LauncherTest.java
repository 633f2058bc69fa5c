/*
 * Runs the launch flow under Robolectric: the splash screen fetches the shop-front config and
 * always moves on to MainActivity, the bottom navigation swaps fragments and action-bar titles,
 * and the home buttons open the tab shop, the barcode scanner and the media picker after applying
 * the luxury skin. The tests share the ActivityTracker, DomainManager and SkinManager singletons
 * and the served and await helpers from TestSupport. So a test that changes a singleton, such as
 * the base URL, puts it back before it ends.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dradator.hello.MainActivity;
import com.dradator.hello.SplashActivity;
import com.dradator.shopcore.model.SkinConfig;
import com.dradator.shopcore.ui.TabActivity;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;

import app.common.ActivityTracker;
import app.common.JsonUtils;
import app.net.retrofit.DomainManager;
import app.skin.SkinManager;
import app.skin.SkinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends TestSupport {
    /**
     * Shared by both halves of the splash test. Setup alone must bring the tracker state to 1, and
     * the check on the next started activity only runs once await has seen the splash finish.
     */
    private static void splashOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, ActivityTracker.getInstance().state);
        await("the splash to close", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAsksTheShopFrontConfigThenOpensMainActivityWithTheServerUpOrDown() throws IOException {
        // Counts requests to the config endpoint before and after, so the test needs exactly one
        // new request per splash launch, whatever earlier tests asked for.
        long asked = served("api/social/getshopfrontconfig");
        splashOpensMainActivity();
        assertEquals(asked + 1, served("api/social/getshopfrontconfig"));

        // Keeps the real domain so it can be put back after the unreachable base URL. The splash
        // must still reach MainActivity when the config request fails.
        String up = DomainManager.Holder.INSTANCE.domains.get("globalDomainName").toString();
        DomainManager.Holder.INSTANCE.setBaseUrl("http://127.0.0.1:1/");
        splashOpensMainActivity();
        DomainManager.Holder.INSTANCE.setBaseUrl(up);
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * performClick returns true only when a listener took the click. Idling the main looper then
     * runs the queued navigation, so the title and fragment checks that follow see the new screen.
     */
    private static void select(MainActivity main, int item) {
        assertTrue(main.findViewById(item).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomNavigationSwitchesScreenAndTitleAtTopLevel() {
        MainActivity main = main();
        ActionBar bar = main.getSupportActionBar();
        assertEquals("Home", bar.getTitle().toString());
        select(main, R.id.navigation_dashboard);
        assertEquals("Dashboard", bar.getTitle().toString());
        assertEquals("This is dashboard fragment", ((TextView) main.findViewById(R.id.text_dashboard)).getText().toString());
        select(main, R.id.navigation_notifications);
        assertEquals("Notifications", bar.getTitle().toString());
        // Notifications is a top-level destination, so the action bar must not show the up arrow
        // there.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        select(main, R.id.navigation_home);
        assertNotNull(main.findViewById(R.id.btn_func_4));
    }

    @Test
    public void homeButtonsOpenTheShopScanAndApplyTheLuxurySkin() {
        // Waits for the skin applied at startup to settle on its main colour, so the later luxury
        // check starts from a known skin.
        await("the start's shop style", () -> "rgba(34, 139, 34, 1)".equals(SkinManager.getInstance().currentConfig.getMainColor()));
        MainActivity main = main();
        main.findViewById(R.id.btn_func_4).performClick();
        assertEquals(TabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each row is the scan outcome and the toast it must produce. "OK" sends RESULT_OK with a
        // SCAN_RESULT extra, "camera" sends RESULT_CANCELED with MISSING_CAMERA_PERMISSION set,
        // and "" sends RESULT_CANCELED with no data at all.
        String[][] answers = {{"OK", "Scanned: 6901234567892"}, {"", "Cancelled"}, {"camera", "Cancelled due to missing camera permission"}};
        for (String[] answer : answers) {
            main.findViewById(R.id.btn_func_5).performClick();
            Intent scan = shadowOf(main).getNextStartedActivity();
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            Intent data = answer[0].equals("OK") ? new Intent().putExtra("SCAN_RESULT", "6901234567892")
                    : answer[0].equals("camera") ? new Intent().putExtra("MISSING_CAMERA_PERMISSION", true) : null;
            shadowOf(main).receiveResult(scan, answer[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }

        // One tap both switches to the luxury skin and opens the picker. The new config must also
        // be saved as JSON under SKIN_KEY, and the saved copy must read back equal to the live
        // one.
        main.findViewById(R.id.btn_func_6).performClick();
        SkinConfig luxury = SkinManager.getInstance().currentConfig;
        assertEquals(1, luxury.getLuxuryStyle());
        assertEquals("rgba(191, 147, 74, 1)", luxury.getSub2Color());
        assertEquals(luxury, JsonUtils.fromJson(SkinUtils.getString("SKIN_KEY", "{}"), SkinConfig.class));
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        // Same chooseMode and 60000 videoMaxSecond that chooseVideo sets when it is given no
        // seconds.
        assertEquals(2, config.chooseMode);
        assertEquals(60000, config.videoMaxSecond);
        assertEquals(4, config.imageSpanCount);
    }
}
