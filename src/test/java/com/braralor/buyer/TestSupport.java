/*
 * Gives the Robolectric tests one stub API server per run and a polling await that runs the main
 * looper while network answers come in. Answer and Reply record what the app hands back to a
 * request callback or to a page's plugin call. appClientWith and call let a test drive the app's
 * client and its plugins directly.
 */
package com.braralor.buyer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.braralor.buyer.stub.StubApiServer;
import com.dradator.shopcore.model.MessageEvent;
import com.dradator.shopcore.ui.SinglePageActivity;

import app.common.ActivityTracker;
import app.net.RetrofitClient;
import app.net.retrofit.ApiCallback;
import app.net.retrofit.ApiClient;
import app.net.retrofit.ApiService;

import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;

import com.dradator.shopcore.ui.CordovaFragment;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * What the app's tests share: the stub API server, up before the app starts, and the means to wait
 * for answers and to act as a page.
 */
public abstract class TestSupport {
    @BeforeClass
    public static void startServer() throws IOException {
        StubApiServer.start();
    }

    /**
     * A page host, opened after the splash screen set the startup state.
     */
    public static SinglePageActivity openPage(String url) {
        ActivityTracker.getInstance().state = 1;
        return Robolectric.buildActivity(SinglePageActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    /**
     * Runs the main looper until a condition holds: network answers arrive on other threads and are
     * handed to the main thread.
     */
    public static void await(String what, BooleanSupplier condition) {
        // Gives up 10 s after the first call; the check follows each idle, so a condition met by
        // the last queued task is still seen.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // Sleeps 20 ms between rounds so network threads can post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * How many requests for path the stub API server has answered.
     */
    public static long served(String path) throws IOException {
        int count = 0;
        // start() returns the running server when there is one, so counting never starts a second;
        // paths are stored without their leading slash.
        for (Map<String, String> request : StubApiServer.start().requests) {
            if (path.equals(request.get("path"))) count++;
        }
        return count;
    }

    /**
     * The app's own client (its interceptors included) with one more network interceptor.
     */
    public static ApiClient appClientWith(Interceptor networkInterceptor) {
        RetrofitClient app = RetrofitClient.Holder.instance;
        ApiClient client = new ApiClient();
        // A new Retrofit built from the app's, using the app's OkHttp builder plus the
        // interceptor; as a network interceptor it runs after the app's interceptors and sees the
        // request as sent.
        client.apiService = app.retrofit.newBuilder()
                .client(app.okHttpBuilder.build().newBuilder().addNetworkInterceptor(networkInterceptor).build())
                .build().create(ApiService.class);
        return client;
    }

    /**
     * Records one request's answer: its data, or the error handleError got.
     */
    public static class Answer<T> extends ApiCallback<T> {
        private final TypeReference<T> type;
        public T data;
        public Integer errorCode;
        public String errorMessage;
        /**
         * Set by onComplete or handleError, so awaiting it covers both success and failure; onNext
         * alone does not set it.
         */
        public boolean done;

        public Answer(TypeReference<T> type) {
            super(RuntimeEnvironment.getApplication());
            this.type = type;
        }

        @Override
        public void onNext(T t) {
            data = t;
        }

        @Override
        public void onComplete() {
            done = true;
        }

        @Override
        public void handleError(int code, String message) {
            errorCode = code;
            errorMessage = message;
            done = true;
        }

        @Override
        public TypeReference<T> getTypeReference() {
            return type;
        }
    }

    /**
     * Records the app's events.
     */
    public static class Events {
        public final List<MessageEvent> received = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            received.add(event);
        }
    }

    /**
     * What a page's call got back.
     */
    public static class Reply extends CallbackContext {
        /**
         * Holds the last result sent; null until the plugin answers.
         */
        public PluginResult result;
        public boolean handled;

        public Reply(CordovaFragment page) {
            super("call", page.webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        public boolean ok() {
            // getStatus gives an int, so it is compared with the ordinal of OK.
            return result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        public String message() {
            if (result == null) return null;
            // String messages come back as the plain string, others as getMessage gives them.
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
        }
    }

    /**
     * Calls the plugin config.xml registers as service, as the page would.
     */
    public static Reply call(CordovaFragment page, String service, String action, String args) throws JSONException {
        Reply reply = new Reply(page);
        // handled keeps what execute returned, apart from any result sent now or later.
        reply.handled = page.webView.getPluginManager().getPlugin(service).execute(action, new JSONArray(args), reply);
        return reply;
    }
}
