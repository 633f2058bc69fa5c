/*
 * Sends the app's language request through its own client plus a recording network interceptor,
 * then checks the query parameters and headers the app adds, the account data once one is saved,
 * and the stub server's refusal of a request whose sign no longer matches.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;

import app.common.DeviceId;
import app.skin.AccountManager;
import app.skin.SkinUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest extends TestSupport {
    /**
     * Filled by the network interceptor, which sees each request after the app's own interceptors
     * have added their parameters and headers.
     */
    private final List<Request> sent = new ArrayList<>();

    @Before
    public void noAccount() {
        // Makes the manager re-read the saved account before each test, so a test with no saved
        // identity sends no AccessToken.
        AccountManager.getInstance().reload();
    }

    private TestSupport.Answer<String> askLanguage() {
        TestSupport.Answer<String> answer = new TestSupport.Answer<>(new TypeReference<String>() {
        });
        TestSupport.appClientWith(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).request("api/prod/sqlangchoose", null, answer);
        await("the answer", () -> answer.done);
        return answer;
    }

    @Test
    public void requestCarriesBaseParamsAndSignedHeadersAndIsAnswered() {
        TestSupport.Answer<String> answer = askLanguage();
        assertEquals("zh", answer.data);
        Request request = sent.get(0);
        // The loopback host shows that the base URL came from the stub server's setting.
        assertEquals("127.0.0.1", request.url().host());
        assertEquals(DeviceId.getDeviceId(RuntimeEnvironment.getApplication()), request.url().queryParameter("DeviceId"));
        assertNull(request.url().queryParameter("AccessToken"));
        for (String header : new String[]{"User-Agent", "app-key", "app-version", "deviceid", "timestamp", "sign", "cookieid"}) {
            assertNotNull(header, request.header(header));
        }
        assertEquals("1.0.0", request.header("accept-version"));
        String pars = request.header("ymt-pars");
        // The stub picks the merchant by the mchId in this header; requestid= and os= are checked
        // only for presence.
        for (String part : new String[]{"format=json", "client=android", "type=buyer", "mchId=500014370", "requestid=", "os="}) {
            assertTrue(pars, pars.contains(part));
        }
    }

    @Test
    public void savedAccountAddsTokenAndUserId() {
        SkinUtils.put("sqidentity", "{\"accessToken\":\"tok-1\",\"userInfo\":{\"userId\":\"42\"}}");
        // The manager takes up the saved identity on reload, after which its token appears both in
        // the URL and in ymt-pars.
        AccountManager.getInstance().reload();
        assertEquals("zh", askLanguage().data);
        Request request = sent.get(0);
        assertEquals("tok-1", request.url().queryParameter("AccessToken"));
        assertEquals("42", request.url().queryParameter("UserId"));
        assertTrue(request.header("ymt-pars").contains("accesstoken=tok-1"));
    }

    @Test
    public void requestWhoseSignDiffersIsRefused() {
        TestSupport.Answer<String> answer = new TestSupport.Answer<>(new TypeReference<String>() {
        });
        // Changes timestamp after the app has signed; the stub's sign covers timestamp, so it
        // answers status 401 with "sign mismatch", and handleError receives both.
        TestSupport.appClientWith(chain -> chain.proceed(chain.request().newBuilder().header("timestamp", "1").build()))
                .request("api/prod/sqlangchoose", null, answer);
        await("the answer", () -> answer.done);
        assertNull(answer.data);
        assertEquals(Integer.valueOf(401), answer.errorCode);
        assertEquals("sign mismatch", answer.errorMessage);
    }
}
