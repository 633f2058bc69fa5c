/*
 * Checks that the start applies, saves under SKIN_KEY and announces the merchant's style, and that
 * a new SkinManager restores it from storage.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.dradator.shopcore.model.SkinConfig;

import app.common.JsonUtils;
import app.skin.SkinManager;
import app.skin.SkinUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class ShopStyleStartTest extends TestSupport {
    @Test
    public void startAppliesSavesAndAnnouncesTheMerchantStyleAndTheNextStartRestoresIt() throws Exception {
        SkinConfig merchantStyle = new SkinConfig("rgba(34, 139, 34, 1)", "rgba(255, 193, 7, 1)", "rgba(0, 120, 215, 1)");
        TestSupport.Events events = new TestSupport.Events();
        // Registered before waiting, so the start's announcement, expected with type 1, is caught.
        EventBus.getDefault().register(events);
        await("the merchant's style", () -> merchantStyle.equals(SkinManager.getInstance().currentConfig));
        assertEquals(1, events.received.get(0).type);
        assertEquals(merchantStyle, JsonUtils.fromJson(SkinUtils.getString("SKIN_KEY", "{}"), SkinConfig.class));
        // sub2ColorValue holds the third colour, rgba(0, 120, 215, 1), as an Android colour int.
        assertEquals(Color.rgb(0, 120, 215), SkinManager.getInstance().sub2ColorValue);

        // A second instance made through the private constructor stands for the next start: its
        // currentConfig comes from what was saved.
        Constructor<SkinManager> nextStart = SkinManager.class.getDeclaredConstructor();
        nextStart.setAccessible(true);
        assertEquals(merchantStyle, nextStart.newInstance().currentConfig);
    }
}
