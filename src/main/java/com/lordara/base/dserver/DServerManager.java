/*
 * Runs a NanoHTTPD server on a fixed port and routes each request, by exact URI match, to the
 * responder registered under that path, falling back to a default responder. init builds the route
 * table with the default and version responders, and start launches the server. stop shuts the
 * server down, releases every registered responder and drops the table, so init is needed again
 * before register.
 */
package com.lordara.base.dserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordara.base.version.vdserver.VDResp;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

/**
 * 提供了一个内置的HTTP服务器，和注册外部的URI端口资源响应能力
 */
public enum DServerManager {

    INSTANCE;

    private final static int PORT = 8989; // 端口

    /**
     * Keyed by each responder's path; registering a second responder with the same path replaces
     * the first.
     */
    private android.support.v4.util.ArrayMap<String, DResponder> mDRespMap;
    private DServerHttpServer mHttpServer;
    private DefaultDResponder mDefaultDRes;

    public void init(Context context) {
        // Each call creates a new table, dropping responders registered earlier.
        mDRespMap = new android.support.v4.util.ArrayMap<>(2);
        if (mDefaultDRes == null) {
            mDefaultDRes = new DefaultDResponder();
        }
        register(mDefaultDRes, new VDResp(context));
    }

    public void register(DResponder... responses) {
        for (DResponder response : responses) {
            mDRespMap.put(response.getPath(), response);
        }
    }

    public void unregister(DResponder... responses) {
        for (DResponder response : responses) {
            mDRespMap.remove(response.getPath());
        }
    }

    public boolean isAlive() {
        return mHttpServer != null && mHttpServer.isAlive();
    }

    public void start() {
        if (mDefaultDRes == null) {
            mDefaultDRes = new DefaultDResponder();
        }
        if (mHttpServer == null) {
            try {
                // If creating or starting the server throws IOException, the field is reset to
                // null so a later start can retry.
                mHttpServer = new DServerHttpServer(PORT);
                mHttpServer.start();
                Log.e("ServeManager", "PORT:" + PORT);
            } catch (IOException e) {
                e.printStackTrace();
                mHttpServer = null;
            }
        }
    }

    public void stop() {
        if (mHttpServer != null) {
            mHttpServer.stop();
            mHttpServer = null;
        }
        if (mDRespMap != null && !mDRespMap.isEmpty()) {
            final int size = mDRespMap.size();
            for (int i = 0; i < size; i++) {
                DResponder response = mDRespMap.valueAt(i);
                response.release();
            }
            mDRespMap.clear();
            mDRespMap = null;
        }
    }

    private class DServerHttpServer extends NanoHTTPD {

        public DServerHttpServer(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            // Every reply starts as an empty 200 text/plain response with open CORS and no
            // caching; the chosen responder receives it and returns the response to send.
            Response res = newFixedLengthResponse(Response.Status.OK, "text/plain", "");
            res.addHeader("Access-Control-Allow-Origin", "*");
            res.addHeader("Cache-Control", "no-cache");
            String uri = session.getUri();

            // Reads the field once so a concurrent stop that nulls it leaves this loop with its
            // own reference; a null table sends every URI to the default responder, as before
            // init.
            final android.support.v4.util.ArrayMap<String, DResponder> respMap = mDRespMap;
            final int size = respMap == null ? 0 : respMap.size();
            for (int i = 0; i < size; i++) {
                String key = respMap.keyAt(i);
                if (TextUtils.equals(key, uri)) {
                    return respMap.get(key).respond(session, res);
                }
            }
            return mDefaultDRes.respond(session, res);
        }
    }

}
