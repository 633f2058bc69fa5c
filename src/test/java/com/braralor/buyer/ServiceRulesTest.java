/*
 * Checks the app's style, answer-handling and language rules against the stub API server, with the
 * app already started under Robolectric. Before each test it waits until the start's style request
 * has applied MERCHANT_STYLE, then clears the saved style. Tests that change the shared
 * SkinManager style or AppConfig.CURRENT_MCH_ID put them back before they end.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.dradator.shopcore.model.AppConfig;
import com.dradator.shopcore.model.BaseResponse;
import com.dradator.shopcore.model.SkinConfig;

import app.net.RetrofitClient;
import app.net.http.cache.DiskLruCacheHelper;
import app.net.retrofit.ApiException;
import app.net.retrofit.CachedRequest;
import app.net.retrofit.ExceptionHandler;
import app.net.retrofit.ResponseTransformer;
import app.skin.LocaleCallback;
import app.skin.LocaleManager;
import app.skin.ShopStyleCallback;
import app.skin.SkinManager;
import app.skin.SkinUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest extends TestSupport {
    private static final SkinConfig MERCHANT_STYLE = new SkinConfig("rgba(34, 139, 34, 1)", "rgba(255, 193, 7, 1)", "rgba(0, 120, 215, 1)");

    /**
     * Each test waits for the start's style answer: one that arrives after a test ended would be
     * dropped with that test's main looper.
     */
    @Before
    public void awaitStartStyle() {
        await("the start's style", () -> MERCHANT_STYLE.equals(SkinManager.getInstance().currentConfig));
        // The start has already saved its style under SKIN_KEY; removing it lets the first test
        // read null as proof that setConfig wrote nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("buyer_sp", 0).edit().remove("SKIN_KEY").commit();
    }

    @Test
    public void onlyAStyleThatDiffersIsSavedAndAnnounced() {
        TestSupport.Events events = new TestSupport.Events();
        EventBus.getDefault().register(events);
        // A new SkinConfig with the same three colours as the current style: setConfig must treat
        // it as equal, so nothing is saved and no event is posted.
        SkinManager.getInstance().setConfig(new SkinConfig("rgba(34, 139, 34, 1)", "rgba(255, 193, 7, 1)", "rgba(0, 120, 215, 1)"));
        assertNull(SkinUtils.getString("SKIN_KEY", null));
        assertTrue(events.received.isEmpty());

        // DEFAULT_SKIN differs, its first colour being rgba(242, 51, 64, 1), so this single call
        // both saves it under SKIN_KEY and posts exactly one event.
        SkinManager.getInstance().setConfig(SkinManager.DEFAULT_SKIN);
        assertTrue(SkinUtils.getString("SKIN_KEY", "").contains("rgba(242, 51, 64, 1)"));
        assertEquals(1, events.received.size());
        EventBus.getDefault().unregister(events);
        SkinManager.getInstance().setConfig(MERCHANT_STYLE);
    }

    @Test
    public void translucentVariantsTakeThePercentageAsAlpha() {
        Map<String, String> colors = new HashMap<>();
        // For each percentage p the map gets name-p with the same RGB and alpha p/100, plus the
        // name itself unchanged: 6 gives 0.06, and 30 gives 0.3 rather than 0.30.
        SkinManager.getInstance().putColorVariants("--main-color", "rgba(242, 51, 64, 1)", new int[]{6, 30}, colors);
        assertEquals("rgba(242, 51, 64, 1)", colors.get("--main-color"));
        assertEquals("rgba(242, 51, 64, 0.06)", colors.get("--main-color-6"));
        assertEquals("rgba(242, 51, 64, 0.3)", colors.get("--main-color-30"));
    }

    @Test
    public void failedStyleRequestKeepsTheStyle() {
        int mchId = AppConfig.CURRENT_MCH_ID;
        // With merchant 1 the stub is expected to answer 404, so the style request ends in
        // handleError.
        AppConfig.CURRENT_MCH_ID = 1;
        int[] error = {0};
        RetrofitClient.Holder.instance.request("api/prod/shopStyleConfig", null,
                new ShopStyleCallback(SkinManager.getInstance(), RuntimeEnvironment.getApplication()) {
                    @Override
                    public void handleError(int errorCode, String message) {
                        super.handleError(errorCode, message);
                        error[0] = errorCode;
                    }
                });
        await("the refusal", () -> error[0] != 0);
        // Restored before the assertions, so a failing assertion does not leave later tests on
        // merchant 1.
        AppConfig.CURRENT_MCH_ID = mchId;
        assertEquals(404, error[0]);
        assertEquals(MERCHANT_STYLE, SkinManager.getInstance().currentConfig);
    }

    @Test
    public void nonSuccessStatusBecomesApiExceptionWithStatusMessageAndBody() {
        String body = "{\"status\":500,\"msg\":\"boom\"}";
        // A body whose status is not success becomes an ApiException carrying that status, the msg
        // text and the whole raw body as json.
        Observable.just(body)
                .compose(new ResponseTransformer<BaseResponse<String>>(RetrofitClient.Holder.instance,
                        new TypeReference<BaseResponse<String>>() {
                        }))
                .test()
                .assertError(e -> e instanceof ApiException && ((ApiException) e).status == 500
                        && "boom".equals(((ApiException) e).msg) && body.equals(((ApiException) e).json));
    }

    @Test
    public void unparsableBodyAndHttpFailureReachHandleError() {
        TestSupport.Answer<String> unparsable = new TestSupport.Answer<>(new TypeReference<String>() {
        });
        // A body that is not JSON reaches handleError with PARSE_ERROR; it is checked straight
        // after subscribe, with no await.
        Observable.just("not json")
                .compose(new ResponseTransformer<String>(RetrofitClient.Holder.instance, new TypeReference<BaseResponse<String>>() {
                }))
                .subscribe(unparsable);
        assertEquals(Integer.valueOf(ExceptionHandler.PARSE_ERROR), unparsable.errorCode);

        TestSupport.Answer<String> missing = new TestSupport.Answer<>(new TypeReference<String>() {
        });
        // A path absent from the merchant's data: the stub answers with HTTP 404, which the
        // callback reports as error code 404.
        RetrofitClient.Holder.instance.request("api/prod/none", null, missing);
        await("the HTTP failure", () -> missing.done);
        assertEquals(Integer.valueOf(404), missing.errorCode);
    }

    @Test
    public void cachedResponseServesOnlyWhileYoungerThanItsMaxAge() {
        // The entry is written just now, so its age is near zero: a max age of 60000 ms serves the
        // cached "fr", while a max age of 0 gives no value and still completes.
        DiskLruCacheHelper.Holder.INSTANCE.put("lang-key", "{\"status\":200,\"data\":\"fr\"}");
        TypeReference<BaseResponse<String>> type = new LocaleCallback.LocaleTypeReference();
        Observable.create(new CachedRequest<>("lang-key", 60000L, type)).test()
                .assertValue(response -> "fr".equals(response.getData())).assertComplete();
        Observable.create(new CachedRequest<>("lang-key", 0L, type)).test()
                .assertNoValues().assertComplete();
    }

    @Test
    public void languageTheUserChoseWinsOverTheShops() {
        LocaleManager manager = LocaleManager.getInstance();
        BaseResponse<String> shop = new BaseResponse<>();
        shop.data = "fr";
        manager.setLocale(RuntimeEnvironment.getApplication(), "en");
        new LocaleCallback(manager, RuntimeEnvironment.getApplication()).onNext(shop);
        assertEquals("en", manager.curLan);
        // Clearing the user's choice with an empty string falls back to the shop's "fr", so the
        // callback kept the shop language even though the user's "en" won.
        manager.setLocale(RuntimeEnvironment.getApplication(), "");
        assertEquals("fr", manager.curLan);
    }
}
