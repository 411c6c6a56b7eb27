package com.lordara.base.nhttp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;


import com.google.gson.Gson;
import com.lordara.base.nhttp.http.XKLRsp;

import com.lordara.base.version.VService;
import com.zalnotix.base.push.PushService;
import com.zalnotix.p2p.service.P2PService;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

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
        }
        // Test classes with other Robolectric configs run in other sandboxes, each with its own
        // stand-in; the system properties are JVM-wide, so point the app at this one every time.
        server.pointAppHere();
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

    /**
     * Lets the app bind its own services as Android would: each bound service is created on first
     * use and its onBind binder handed to whoever binds it (Robolectric hands out no binder by
     * itself). Call before the Application is created (the test class is LazyApplication ON).
     */
    public static void bindAppServices() throws Exception {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Method register = ShadowInstrumentation.class.getDeclaredMethod(
                "setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class);
        register.setAccessible(true);
        for (Class<? extends Service> cls : Arrays.asList(P2PService.class, PushService.class, VService.class)) {
            ComponentName name = new ComponentName("com.lordara.video.search", cls.getName());
            Intent intent = new Intent().setComponent(name);
            register.invoke(instrumentation, intent, name, new ServiceBinder(cls, intent));
        }
    }

    /** The binder of an app service, created with the service when a client first asks for it. */
    private static final class ServiceBinder extends Binder {
        private final Class<? extends Service> cls;
        private final Intent intent;
        private IBinder binder;

        ServiceBinder(Class<? extends Service> cls, Intent intent) {
            this.cls = cls;
            this.intent = intent;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            if (binder == null) {
                binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            }
            return binder.queryLocalInterface(descriptor);
        }
    }
}
