/*
 * Builds one shared OkHttpClient when the enum constant is first used, and keeps a registry of
 * in-flight calls keyed by caller-chosen strings. The constructor reads the timeout from
 * RequestManager, installs an in-memory cookie jar and, only in debug builds, a Stetho
 * interceptor, then stores the built client for getClient. Callers register a Call with addCall,
 * may cancel it by key through cancelRequest, and drop it with removeCall; all three synchronize
 * on the enum instance.
 */
package com.lordara.base.nhttp.http;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseTestApplication;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.utils.HttpClientUtils;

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

/**
 * OkHttp助手
 */

public enum HttpHelper {

    INSTANCE;

    private volatile OkHttpClient mClient;
    /**
     * Entries stay until cancelRequest or removeCall takes them out.
     */
    private ConcurrentHashMap<String, Call> mCallMap;

    HttpHelper() {
        mCallMap = new ConcurrentHashMap<>(3);
        // Cookies are kept in memory per exact HttpUrl, so a request gets cookies only when its
        // URL equals one a response was saved for, and all are lost when the process ends.
        final ConcurrentHashMap<HttpUrl, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 超时设置
        builder = HttpClientUtils.setTimeout(builder, RequestManager.INSTANCE.getTimeOut());
        builder.b(true);
        // cookies设置
        builder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // A later response for the same URL replaces the whole list rather than merging
                // with it.
                cookieStore.put(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url);
                // URLs with nothing stored get an empty list, never null.
                return cookies == null ? new ArrayList<Cookie>() : cookies;
            }
        });
        // okhttp调试
        if (BaseTestApplication.getInstance() != null) {
            // The test application's debug flag takes precedence; BaseApplication is consulted
            // only when no test application exists.
            if (BaseTestApplication.getInstance().isDebug()) {
                builder.a(new StethoInterceptor());
            }
        } else if (BaseApplication.getInstance().isDebug()) {
            builder.a(new StethoInterceptor());
        }
        mClient = builder.a();
    }

    /**
     * Null or empty keys and keys with no registered call are ignored; otherwise the call is acted
     * on and then removed from the map.
     */
    public synchronized void cancelRequest(String key) {
        if (!TextUtils.isEmpty(key)) {
            Call call = mCallMap.get(key);
            if (call != null) {
                call.c();
                removeCall(key);
            }
        }
    }

    /**
     * A key already present has its previous Call replaced, so only the latest one can be reached
     * by cancelRequest.
     */
    public synchronized void addCall(String key, Call call) {
        mCallMap.put(key, call);
    }

    public synchronized void removeCall(String key) {
        mCallMap.remove(key);
    }

    public final ExecutorService getCacheThreadPool() {
        // Prefers the regular application's pool and falls back to the test application's when
        // BaseApplication has no instance.
        return BaseApplication.getInstance() != null ? BaseApplication.getInstance().mCacheThreadPool : BaseTestApplication.getInstance().mCacheThreadPool;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

}
