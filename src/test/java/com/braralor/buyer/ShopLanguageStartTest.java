/*
 * Checks that the start asks the stub server once for the shop language, applies "zh" and caches
 * the answer, and that a second start takes it from the cache without asking again.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;

import app.net.http.cache.DiskLruCacheHelper;
import app.net.retrofit.DomainManager;
import app.skin.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShopLanguageStartTest extends TestSupport {
    @Test
    public void startTakesTheShopLanguageFromTheServerThenFromTheCache() throws IOException {
        String key = DomainManager.Holder.INSTANCE.domains.get("globalDomainName") + "api/prod/sqlangchoose";
        await("the shop's language", () -> "zh".equals(LocaleManager.getInstance().curLan)
                && DiskLruCacheHelper.Holder.INSTANCE.get(key, 900000L) != null);
        long asked = served("api/prod/sqlangchoose");
        assertEquals(1, asked);

        // "xx" makes the await below pass only after the repeated onCreate has set the language
        // anew.
        LocaleManager.getInstance().curLan = "xx";
        RuntimeEnvironment.getApplication().onCreate();
        await("the cached language", () -> "zh".equals(LocaleManager.getInstance().curLan));
        assertEquals(asked, served("api/prod/sqlangchoose"));
    }
}
