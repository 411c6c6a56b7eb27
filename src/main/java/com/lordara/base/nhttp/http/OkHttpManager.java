/*
 * Keeps one process-wide OkHttp client, along with records of in-flight calls and recent requests.
 * The lazily created singleton builds the client once, with the target timeout, retry on
 * connection failure, an in-memory cookie store keyed by exact URL and, in debug builds, a Stetho
 * network interceptor. Callers register calls under a tag with putCall so that cancelCall can
 * later cancel and drop them. They ask isRepeatedRequest before sending to throttle duplicates.
 * The methods touching the shared tag and time maps are synchronized on the manager.
 */
package com.lordara.base.nhttp.http;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpManager {

    public static final Object monitorLock = new Object();
    public static final Object globalLock = new Object();

    /**
     * Maps a caller-chosen tag to its call. A later put with the same tag replaces the earlier
     * entry, so only the latest call for a tag can be cancelled through it.
     */
    private ConcurrentHashMap<String, Call> callsByTag = new ConcurrentHashMap<>(3);

    /**
     * Last accepted send time in milliseconds for each cache key. This class never removes
     * entries.
     */
    private ConcurrentHashMap<String, Long> lastRequestTimes = new ConcurrentHashMap<>(3);

    private volatile OkHttpClient client;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation thread safe.
     */
    private static class InstanceHolder {
        private static final OkHttpManager instance = new OkHttpManager();
    }

    public static final OkHttpManager getInstance() {
        return InstanceHolder.instance;
    }

    private OkHttpManager() {
        OkHttpClient.Builder httpBuilder = HttpUtils.applyTimeouts(new OkHttpClient.Builder(),
                RequestManager.getTarget().getTimeout());
        httpBuilder.retryOnConnectionFailure(true);
        httpBuilder.cookieJar(new CookieJar() {

            // Cookies are stored per full HttpUrl. A cookie saved for one path or query is sent
            // back only for that exact URL, and each new response replaces the whole list.
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                final List<Cookie> cookies = cookieStore.get(url);
                return cookies == null ? new ArrayList<Cookie>() : cookies;
            }
        });

        if (BaseApplication.isDebug()) {
            httpBuilder.addNetworkInterceptor(new StethoInterceptor());
        }
        client = httpBuilder.build();
    }

    /**
     * Returns true when the same cache key was accepted less than getCheckRepeatRequestTime
     * milliseconds ago. Otherwise it records now and returns false. Example: with window 1000 and
     * last 5000, now 5600 gives true and keeps 5000, while now 6200 gives false and stores 6200.
     */
    public synchronized boolean isRepeatedRequest(ApiRequest request) {
        if (!request.isCheckRepeatRequest())
            return false;

        String cacheKey = request.getCacheKey();
        // Zero means the key was never sent, so the first request for a key always passes.
        long lastTime = 0L;
        if (!lastRequestTimes.isEmpty() && lastRequestTimes.containsKey(cacheKey)) {
            lastTime = lastRequestTimes.get(cacheKey);
        }
        long nowTime = System.currentTimeMillis();
        if (lastTime > 0L && (nowTime - lastTime) < request.getCheckRepeatRequestTime()) {
            return true;
        }
        lastRequestTimes.put(cacheKey, nowTime);
        return false;
    }

    /**
     * An empty or unknown tag does nothing. Otherwise the call is cancelled and its tag entry is
     * dropped.
     */
    public synchronized void cancelCall(String tag) {
        if (TextUtils.isEmpty(tag) || !callsByTag.containsKey(tag)) {
            return;
        }
        Call call = callsByTag.get(tag);
        if (call != null) {
            call.cancel();
            removeCall(tag);
        }
    }

    public synchronized void putCall(String tag, Call call) {
        callsByTag.put(tag, call);
    }

    public synchronized void removeCall(String tag) {
        callsByTag.remove(tag);
    }

    public final ExecutorService getCacheExecutor() {
        return BaseApplication.getCacheThreadPool();
    }

    public OkHttpClient getClient() {
        return this.client;
    }
}
