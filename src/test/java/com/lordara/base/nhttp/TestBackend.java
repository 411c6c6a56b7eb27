package com.lordara.base.nhttp;

import com.google.gson.Gson;
import com.lordara.base.nhttp.http.XKLRsp;

import java.io.IOException;

import stub.backend.BackendServer;

/**
 * The backend stand-in for runs and tests: started once per JVM on loopback, with the app pointed
 * at it through RequestManager's host setting (system properties, read when the app starts).
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in and points the app at it; call before the Application is created. */
    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = new BackendServer();
            server.start();
            server.pointAppHere();
        }
        return server;
    }

    /**
     * Hands the app the stand-in's key list for its type-2 ("v3") replies. The app fetches that
     * list from a host named only in hidden meta-data, which this build leaves opaque, so a run
     * supplies it as the fetch would have.
     */
    public static void handKeyList() {
        XKLRsp keys = new Gson().fromJson(server.getKeyListJson(), XKLRsp.class);
        RequestManager.getTarget().getKlRspList().add(keys);
    }
}
