/*
 * Connects Glide's model loading to OkHttp. Once OkHttpFactory is registered, Glide calls build to
 * get an OkHttpUrlLoader. For each image it asks that loader for a new OkHttpStreamFetcher, then
 * calls loadData on it and finally cleanup; cancel may come from another thread while the load
 * runs. A factory made without arguments uses one lazily created client, so those factories share
 * one client. A client passed in is used as it is.
 */
package com.lordara.video.search.utils.okhttp;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets Glide fetch image urls through OkHttp instead of HttpURLConnection: a factory to register
 * with Glide, the loader it builds and the fetcher that runs one request.
 */
public class OkHttpLoaders {

    /**
     * Registered for GlideUrl to InputStream. All loaders share one client.
     */
    public static class OkHttpFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile together with the check inside the synchronized block means only one client is
         * created, and other threads see it fully built.
         */
        private static volatile OkHttpClient internalClient;
        private final OkHttpClient client;

        private static OkHttpClient getInternalClient() {
            if (internalClient == null) {
                synchronized (OkHttpFactory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        public OkHttpFactory() {
            this(getInternalClient());
        }

        public OkHttpFactory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Each loader gets the same client; loaders hold no other state.
            return new OkHttpUrlLoader(client);
        }

        /**
         * Nothing is released, because the client may still serve other factories and loaders.
         */
        @Override
        public void teardown() {
        }
    }

    public static class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public OkHttpUrlLoader(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
            // A new fetcher is created for each load, because it keeps that request's call, body
            // and stream.
            return new OkHttpStreamFetcher(client, model);
        }
    }

    /**
     * Sends the url with its headers; a reply other than 2xx fails the load.
     */
    public static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        private volatile Call call;
        private ResponseBody responseBody;
        private InputStream stream;

        public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // The request carries the GlideUrl's headers as well as its url.
            Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
            // The call is stored before the blocking execute, so cancel on another thread can
            // reach a request that is still in progress.
            call = client.newCall(requestBuilder.build());
            Response response = call.execute();
            responseBody = response.body();
            // A non-2xx reply, for example 404, throws with that code, and Glide treats this as a
            // failed load. The body stays assigned so cleanup can still close it.
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("Request failed with code: " + response.code());
            }
            // Glide reads this stream. It is closed in cleanup, not here.
            stream = responseBody.byteStream();
            return stream;
        }

        @Override
        public void cleanup() {
            // The stream is closed first and then the body. An IOException from closing the stream
            // must not stop the body from being closed.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // Ignored
            }
            if (responseBody != null) {
                responseBody.close();
            }
        }

        @Override
        public String getId() {
            // Glide uses the url's cache key as the fetcher id, so equal urls share cached
            // results.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // The volatile field is read once. If loadData has not created the call yet, there is
            // nothing to cancel.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }
    }
}
