/*
 * Sets the application up at startup. attachBaseContext stores the static instance. onCreate then
 * builds the shared Retrofit client, creates the skin manager, loads the language list and hooks
 * up activity tracking. The Retrofit steps run in this order: response disk cache, the header and
 * domain interceptors, base URL, fastjson converter and RxJava 3 adapter. The client and
 * ApiService are built last. The language list comes from the cache when it has an entry, and from
 * the network otherwise.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.common.ActivityTracker;
import app.common.ApiEndpoints;
import app.net.HeaderSigner;
import app.net.retrofit.ApiService;
import app.net.retrofit.CachedRequest;
import app.net.retrofit.DomainManager;
import app.net.retrofit.ResponseTransformer;
import app.net.RetrofitClient;
import app.net.retrofit.SaveResponseConsumer;
import app.net.retrofit.SchedulerTransformer;
import app.net.http.cache.CacheThreadFactory;
import app.net.http.cache.DiskLruCacheHelper;
import app.skin.LocaleCallback;
import app.skin.LocaleManager;
import app.skin.SkinManager;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.io.FileSystem;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public abstract class BaseApplication extends Application {
    public static BaseApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.Holder.INSTANCE.getLocalizedContext(base));
        // instance is set before onCreate, so startup code such as the ShopStyleCallback created
        // in the SkinManager constructor can use it.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RetrofitClient retrofitClient = RetrofitClient.Holder.instance;
        // Response cache of 10 MB
        File cacheDir = new File(getExternalCacheDir(), "responses");
        DiskLruCacheHelper cacheHelper = DiskLruCacheHelper.Holder.INSTANCE;
        // Uses app version 1 and one value per entry. The size limit is 10 * 1024 * 1024 =
        // 10,485,760 bytes, and cache tasks run on threads from CacheThreadFactory.
        cacheHelper.diskLruCache = new DiskLruCache(FileSystem.SYSTEM, cacheDir, 1, 1, 10 * 1024 * 1024L,
                new TaskRunner(new TaskRunner.RealBackend(new CacheThreadFactory())));
        // Common headers
        HeaderSigner headerSigner = new HeaderSigner();
        OkHttpClient.Builder okHttpBuilder = retrofitClient.okHttpBuilder;
        // OkHttp runs interceptors in the order they were added, so the header signer runs before
        // the domain interceptor on every request.
        okHttpBuilder.interceptors().add(headerSigner);
        // Domain handling
        DomainManager domainManager = DomainManager.getInstance();
        okHttpBuilder.interceptors().add(domainManager.interceptor);
        // Base url
        String baseUrl = ApiEndpoints.baseUrl;
        retrofitClient.retrofitBuilder.baseUrl(baseUrl);
        // The same base URL goes to both Retrofit and DomainManager, so they start from one value.
        DomainManager.Holder.INSTANCE.setBaseUrl(baseUrl);
        // Data parsing
        FastJsonConverterFactory converterFactory = FastJsonConverterFactory.create();
        retrofitClient.retrofitBuilder.addConverterFactory(converterFactory);
        // Rx call adapter
        RxJava3CallAdapterFactory callAdapterFactory = RxJava3CallAdapterFactory.create();
        retrofitClient.retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        // build() takes a snapshot of the OkHttp builder, so any interceptor added after this line
        // would not reach the client.
        retrofitClient.retrofitBuilder.client(retrofitClient.okHttpBuilder.build());
        retrofitClient.apiService = (retrofitClient.retrofit = retrofitClient.retrofitBuilder.build()).create(ApiService.class);

        // Must come after apiService is created, because the SkinManager constructor sends its
        // first request through RetrofitClient.Holder.instance.
        SkinManager.getInstance();  // Init Shop Style

        LocaleManager localeManager = LocaleManager.Holder.INSTANCE;
        LocaleCallback localeCallback = new LocaleCallback(localeManager, instance);
        // The full URL, made of the global domain plus the path, is the key for both reading and
        // saving the cached response.
        String url = DomainManager.Holder.INSTANCE.domains.get("globalDomainName").toString() + "api/prod/sqlangchoose";
        Observable request = retrofitClient.apiService.get("api/prod/sqlangchoose", new HashMap<>());
        LocaleCallback.LocaleTypeReference typeReference = new LocaleCallback.LocaleTypeReference();
        Observable network = request.compose(new ResponseTransformer(retrofitClient, typeReference));
        LocaleCallback.LocaleTypeReference cacheTypeReference = new LocaleCallback.LocaleTypeReference();
        // First result of the cached request and the network request, which saves its response
        Maybe first = Observable.concat(Observable.create(new CachedRequest(url, 900000L, cacheTypeReference)),
                network.doOnNext(new SaveResponseConsumer(url))).firstElement();
        first.toObservable()
                .compose(new SchedulerTransformer()).subscribe(localeCallback);

        // Track application state
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ActivityTracker tracker = ActivityTracker.getInstance();
        // Monitor application in foreground or background state
        ActivityTracker.ForegroundListener foregroundListener = state -> {
            String lifeCycleState = state == 1 ? "resume" : "pause";

            ActivityTracker activityTracker = ActivityTracker.getInstance();
            int size = activityTracker.activities.size();
            Activity currentActivity;
            if (size == 0) {
                currentActivity = null;
            } else {
                List<Activity> activities = activityTracker.activities;
                currentActivity = activities.get(size - 1);
            }
            if (null != currentActivity) {
                if (currentActivity instanceof PageEventListener) {
                    ((PageEventListener) currentActivity).onLifecycleChanged(lifeCycleState);
                }
            }
        };
        if (tracker.foregroundListeners == null) {
            tracker.foregroundListeners = new ArrayList<>();
        }
        // A new lambda is created on each onCreate, so contains only skips this exact instance.
        if (!tracker.foregroundListeners.contains(foregroundListener)) {
            tracker.foregroundListeners.add(foregroundListener);
        }
    }
}
