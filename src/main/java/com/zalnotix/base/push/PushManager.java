/*
 * Client side of the push channel, kept as one process-wide instance. init copies host, mode and
 * channel from a builder and binds PushService. Once the binding connects, it sends message 310
 * with a main-thread Messenger as the reply address. The service answers with 312 messages that
 * carry a PushMsgEvent. Each event goes to a single-thread executor, which turns the body into the
 * class that the MessageRegistry maps to the event id, then posts config.dispatchMessage back to
 * the main thread.
 */
package com.zalnotix.base.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.lordara.base.debug.logger.DebugLogger;
import com.zalnotix.base.push.bean.MessageRegistry;
import com.zalnotix.base.push.bean.PushMsgEvent;
import com.zalnotix.base.push.report.PushReporter;
import com.zalnotix.base.reporter.EventReporter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {

    /**
     * Package-private so that PushService.connectSocket can read host and offline directly from
     * the singleton; they are filled only by the first init that finds host empty.
     */
    String host;
    boolean offline;
    public int channelId;

    /**
     * Set when the binding connects and nulled on disconnect; while it is non-null, init returns
     * without binding again.
     */
    private volatile Messenger serviceMessenger;
    private Handler mainHandler;
    private PushServiceConnection connection;
    private Context appContext;
    private MessageRegistry config;
    /**
     * Runs in order inside onServiceConnected, which Android calls on the main thread, and is
     * cleared right after, so each queued Runnable runs at most once.
     */
    private final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * One worker thread keeps received events in arrival order while JSON parsing stays off the
     * main thread.
     */
    private final ExecutorService dispatchExecutor = Executors.newSingleThreadExecutor();

    private PushManager() {
    }

    /**
     * PushService.sendMessage uses this to decide whether to hand network work to its executor or
     * run it inline.
     */
    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The holder class is only initialised on the first call, so the instance is created lazily
     * and safely by the JVM's class-initialisation rules.
     */
    public static final PushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Needs a builder with a non-null MessageRegistry. Each field is taken only if it is still
     * unset, so a repeat call before the binding connects keeps the first values but calls
     * bindService again.
     */
    public synchronized void init(final Context context, PushConfigBuilder configBuilder) {
        final boolean noNeedSetup = configBuilder == null
                || configBuilder.config == null
                || serviceMessenger != null;
        if (noNeedSetup) {
            return;
        }
        // host, offline and channelId are copied together, so all three always come from the same
        // builder; a builder with no host leaves host null, and the next init copies them again.
        if (TextUtils.isEmpty(host)) {
            offline = configBuilder.offline;
            host = configBuilder.host;
            channelId = configBuilder.channelId;
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();

            // appContext is assigned only here, so the startup report is sent once per process.
            PushReporter.reportStartup();
        }
        if (config == null) {
            config = configBuilder.config;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(appContext.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        switch (msg.what) {
                            // 312 is the id PushService uses for each decoded server event; 310
                            // and 311 travel the other way.
                            case 312:
                                Bundle bundle = msg.getData();
                                if (bundle != null) {
                                    // Without this class loader the Bundle cannot unmarshal the
                                    // PushMsgEvent Parcelable.
                                    bundle.setClassLoader(PushMsgEvent.class.getClassLoader());
                                    PushMsgEvent msgEvent = bundle.getParcelable("MSG_RECEIVE_CONTENT");
                                    // A missing parcelable gives a null event, which the task
                                    // drops at its first check.
                                    dispatchExecutor.execute(new PushMsgDispatchTask(msgEvent));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        }
        // Reached on every init that passes the early-return guard.
        bindPushService(appContext);
    }

    private void bindPushService(final Context context) {
        if (connection == null) {
            connection = new PushServiceConnection();
        }
        Intent serviceIntent = new Intent(context, PushService.class);
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private class PushServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            // Message 310 hands the service the reply Messenger and makes it start its first
            // socket connection; if the send fails, the trace is printed and nothing is retried
            // here.
            Message msg = Message.obtain(null, 310);
            msg.replyTo = new Messenger(mainHandler);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
            for (Runnable runnable : pendingTasks) {
                runnable.run();
            }
            pendingTasks.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the messenger lets a later init bind again.
            serviceMessenger = null;
        }
    }

    private class PushMsgDispatchTask implements Runnable {

        PushMsgEvent event;

        PushMsgDispatchTask(PushMsgEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            // Events are dropped until a registry is set.
            if (event == null || config == null) {
                return;
            }
            Log.d("PushMsg", "Getting push msg form server\uFF01" +
                    "The push msg is " + event);
            // Every registry key equal to the event id causes one dispatch. For example, event 7
            // registered once posts one dispatch, and an unregistered id posts none.
            int len = config.getMsgClasses().size();
            final int eventId = event.eventId;
            for (int i = 0; i < len; i++) {
                final int key = config.getMsgClasses().keyAt(i);
                if (eventId == key) {
                    String message = event.msg;
                    Object msgObj = message;
                    Class targetClass = config.getMsgClasses().get(key);
                    // String targets receive the raw body unchanged, with null or empty turned
                    // into ""; for example, a null body for a String-mapped event dispatches "".
                    if (String.class.equals(targetClass)) {
                        msgObj = TextUtils.isEmpty(message) ? "" : msgObj;
                    } else {
                        try {
                            // Other targets get null for an empty body; otherwise the body is
                            // parsed with Gson. A parse failure is logged and dispatches null, so
                            // the listener still gets called.
                            msgObj = TextUtils.isEmpty(message) ? null : EventReporter.GSON.fromJson(message, targetClass);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            DebugLogger.error("PushMsg",
                                    "It's gson fail, so the msgObj is null!");
                            msgObj = null;
                        }
                    }
                    final Object finalMsgObj = msgObj;
                    // The dispatch is posted back to the main thread, so registry listeners never
                    // run on the parsing executor.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            config.dispatchMessage(eventId, finalMsgObj);
                        }
                    });
                }
            }
        }
    }

    private static class InstanceHolder {

        private static final PushManager INSTANCE = new PushManager();
    }

    /**
     * Values are read straight from these fields by init; setConfig must be called, or init does
     * nothing.
     */
    public static class PushConfigBuilder {

        private boolean offline;
        private String host;
        private int channelId;
        private MessageRegistry config;

        public PushConfigBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public PushConfigBuilder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public PushConfigBuilder setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }

        public PushConfigBuilder setConfig(MessageRegistry conf) {
            this.config = conf;
            return this;
        }
    }
}
