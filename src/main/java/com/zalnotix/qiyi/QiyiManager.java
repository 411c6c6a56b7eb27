/*
 * Manages one shared connection to QiyiClient, used to open media, channels, pages and activation
 * pages, and to query activation codes and account VIP info. Each public request runs at once when
 * the client is connected. Otherwise it connects with a one-shot ConnectionListener: onAuthSuccess
 * repeats the request and onError reports failure. A shared TimeoutTask, posted to the main-thread
 * handler every 5 s, guards each connect, reconnecting up to twice before giving up. After a
 * successful open, a PollTask on the single-thread executor waits for the target package, then
 * hands message 256 to ResultHandler, which reports success on the main thread.
 */
package com.zalnotix.qiyi;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.tv.client.ConnectionListener;
import com.velreren.tv.client.QiyiClient;
import com.velreren.tv.client.Result;
import com.velreren.tv.client.data.Channel;
import com.velreren.tv.client.data.Media;
import com.velreren.tv.client.feature.account.AccountManager;
import com.velreren.tv.client.feature.account.VipInfo;
import com.velreren.tv.client.feature.common.MediaFactory;
import com.zalnotix.qiyi.callback.ConnectionListenerAdapter;
import com.zalnotix.qiyi.callback.StatusCallback;
import com.zalnotix.qiyi.callback.VipCallback;
import com.zalnotix.qiyi.result.StatusInfo;
import com.zalnotix.qiyi.result.VipInfoHolder;
import com.zalnotix.video.qiyi.util.DeviceUtils;
import com.zalnotix.videobase.VideoCallback;
import com.zalnotix.videobase.VideoInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class QiyiManager {

    private static String TAG = QiyiManager.class.getSimpleName();
    /**
     * Set once by createInstance under the class lock; volatile so the unlocked first null check
     * sees a fully built instance.
     */
    private static volatile QiyiManager instance;
    /**
     * Wraps the application context, never an Activity, so the singleton does not hold an Activity
     * alive.
     */
    private AppContext appContext;

    private String appPackage = "com.xunma.video";
    private String appKey = "YOUR_QIYI_APP_KEY";
    /**
     * Created lazily by connect and reused for every later request; null until the first connect.
     */
    private QiyiClient client;

    private ExecutorService executor;
    private Handler handler;

    private TimeoutTask timeoutTask;
    /**
     * True from scheduleTimeout until a result path clears it; TimeoutTask reads it to tell a hung
     * connect from a finished one.
     */
    private boolean connecting;


    /**
     * Null arguments keep the field defaults, so only non-null values override the package and
     * key.
     */
    private QiyiManager(Context context, String appPackage, String appKey) {
        appContext = new AppContext(context.getApplicationContext());
        if (appPackage != null) {
            this.appPackage = appPackage;
        }
        if (appKey != null) {
            this.appKey = appKey;
        }
    }


    public static QiyiManager getInstance(Context context) {
        return createInstance(context, "com.xunma.video", "YOUR_QIYI_APP_KEY");
    }

    /**
     * Double-checked locking: the first call fixes package and key, and later calls return that
     * instance and ignore their arguments.
     */
    protected static QiyiManager createInstance(Context context, String appPackage, String appKey) {
        if (instance == null) {
            synchronized (QiyiManager.class) {
                if (instance == null) {
                    instance = new QiyiManager(context, appPackage, appKey);
                }
            }
        }
        return instance;
    }


    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Stops the current attempt by clearing connecting and disconnecting; the already posted
     * TimeoutTask still runs, but then only resets its retry count.
     */
    public void cancelPending() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    /**
     * Returns true only if a live connection was actually closed.
     */
    public boolean disconnect() {
        if (client != null && client.isConnected()) {
            client.disconnect();
            return true;
        }
        return false;
    }

    /**
     * An empty appKey returns before any listener is set, so the caller's listener receives no
     * callback at all.
     */
    private void connect(ConnectionListener listener, VideoCallback callback, VideoInfo info) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (client == null) {
            client = QiyiClient.instance();
            // Below API level 21 the client is initialised without the package name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                client.initialize(appContext, appKey);
            } else {
                client.initialize(appContext, appKey, appPackage);
            }
        }

        // A different listener arriving while an earlier connect is pending gets the earlier
        // listener failed with onError(-1) first, since the shared TimeoutTask is about to be
        // repointed.
        if (connecting && timeoutTask != null && timeoutTask.listener != null && timeoutTask.listener != listener) {
            timeoutTask.listener.onError(-1);
        }
        // The listener is set before connect so an immediate auth result reaches it; the timeout
        // is scheduled after.
        client.setListener(listener);
        client.connect();
        scheduleTimeout(listener, callback, info);
    }

    /**
     * A single TimeoutTask is reused, so a newer connect overwrites the callback, info and
     * listener of an earlier pending one; connect reports onError(-1) to that earlier listener
     * first. connecting stays true until a result path clears it.
     */
    private void scheduleTimeout(ConnectionListener listener, VideoCallback callback, VideoInfo info) {
        connecting = true;
        if (timeoutTask == null) {
            timeoutTask = new TimeoutTask();
        }
        timeoutTask.callback = callback;
        timeoutTask.info = info;
        timeoutTask.listener = listener;
        getHandler().postDelayed(timeoutTask, 5000);
    }

    /**
     * onStart is always called first; every later outcome goes through onFailure, or onSuccess via
     * ResultHandler.
     */
    public void playMedia(VideoInfo info, final int versionCode, final VideoCallback callback) {
        callback.onStart(info);

        // Players older than version code 65169 cannot open media this way.
        if (DeviceUtils.isSupportedDevice() && DeviceUtils.getVersionCode(appContext, "com.xunma.video") < 65169) {
            notifyFailure(callback, info);
            return;
        }
        // skipid is underscore-separated: id_sid_epoId_subid_page_ct. "123_456_2_0_1_0" gives id
        // "123", sid "456", epoId 2, subid "" (a "0" is skipped), page 1, type VIDEO. Missing
        // fields keep their defaults (ALBUM, page 0), extra fields are ignored, and a non-numeric
        // field 2, 4 or 5 is reported through onFailure.
        String skipid = info.skipid.trim();
        // Indexes past 5 fall to the default case, so trailing fields never change the result.
        String[] split = skipid.split("_");
        String id = "";
        int page = 0;
        String type = "ALBUM", sid = "", subid = "";
        int epoId = 0;
        int len = split.length;
        try {
            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                        id = split[i];
                        break;
                    case 1:
                        sid = split[i];
                        break;
                    case 2:
                        epoId = Integer.valueOf(split[i]);
                        break;
                    case 3:
                        // A literal "0" in the fourth field means no subid and leaves subid empty.
                        if (!"0".equals(split[i])) {
                            subid = split[i];
                        }
                        break;
                    case 4:
                        page = Integer.valueOf(split[i]);
                        break;
                    case 5:
                        // A ct outside 0 to 2 leaves type unchanged, so with six fields it stays
                        // ALBUM.
                        int ct = Integer.valueOf(split[i]);
                        if (ct == 0) type = "VIDEO";
                        if (ct == 1) type = "ALBUM";
                        if (ct == 2) type = "PLAYLIST";
                        break;
                    default:
                        break;
                }
            }
        } catch (NumberFormatException e) {
            notifyFailure(callback, info);
            return;
        }
        final Media media = MediaFactory.createMedia(type, sid, id, subid, epoId, page);

        if (isConnected()) {
            onOpenResult(client.openMedia(media), info, versionCode, callback);
        } else {
            // The same media object is opened after auth, so parsing happens only once per call.
            connect(new ConnectionListenerAdapter() {

                @Override
                public void onAuthSuccess() {
                    onOpenResult(client.openMedia(media), info, versionCode, callback);
                }

                @Override
                public void onError(int reason) {
                    notifyFailure(callback, info);
                }
            }, callback, info);
        }
    }

    /**
     * versionCode only decides whether to disconnect after success; the channel is opened with an
     * empty second argument.
     */
    public void playChannel(VideoInfo info, int versionCode, final VideoCallback callback) {
        callback.onStart(info);
        final Channel channel = new Channel();
        channel.setId(info.qiyichannelid);
        if (isConnected()) {
            onOpenResult(client.openChannel(channel, ""), info, versionCode, callback);
        } else {
            connect(new ConnectionListenerAdapter() {

                @Override
                public void onAuthSuccess() {
                    onOpenResult(client.openChannel(channel, ""), info, versionCode, callback);
                }

                @Override
                public void onError(int reason) {
                    notifyFailure(callback, info);
                }
            }, callback, info);
        }
    }

    /**
     * Opens the page named by info.qiyipageid, connecting first when needed, with the same success
     * and failure paths as playMedia.
     */
    public void playPage(VideoInfo info, final int versionCode, final VideoCallback callback) {
        callback.onStart(info);
        if (isConnected()) {
            onOpenResult(client.open(info.qiyipageid), info, versionCode, callback);
        } else {
            connect(new ConnectionListenerAdapter() {

                @Override
                public void onAuthSuccess() {
                    onOpenResult(client.open(info.qiyipageid), info, versionCode, callback);
                }

                @Override
                public void onError(int reason) {
                    notifyFailure(callback, info);
                }
            }, callback, info);
        }
    }

    /**
     * Same flow as playPage, opening the activation page for info.qiyiactivatecode.
     */
    public void playActivatePage(VideoInfo info, final int versionCode, final VideoCallback callback) {
        callback.onStart(info);
        if (isConnected()) {
            onOpenResult(client.openActivatePage(info.qiyiactivatecode), info, versionCode, callback);
        } else {
            connect(new ConnectionListenerAdapter() {

                @Override
                public void onAuthSuccess() {
                    onOpenResult(client.openActivatePage(info.qiyiactivatecode), info, versionCode, callback);
                }

                @Override
                public void onError(int reason) {
                    notifyFailure(callback, info);
                }
            }, callback, info);
        }
    }

    /**
     * Work runs on the executor thread; both onStatus and onError are posted to the main looper,
     * so callers get results on the UI thread.
     */
    public void checkActivation(final String code, final StatusCallback callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    queryStatus();
                } else {
                    connect(new ConnectionListenerAdapter() {
                        @Override
                        public void onAuthSuccess() {
                            // onAuthSuccess may come on a client thread, so the blocking query is
                            // moved back onto the single-thread executor.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    queryStatus();
                                }
                            });
                        }

                        @Override
                        public void onError(int reason) {
                            // connecting is cleared here because this path never reaches
                            // queryActivation, which would otherwise clear it.
                            connecting = false;
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError("mQiyiClient is not authSuccess !!!");
                                }
                            });
                        }
                    }, null, null);
                }
            }

            private void queryStatus() {
                final StatusInfo statusInfo = queryActivation(code);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStatus(statusInfo);
                    }
                });
            }
        });
    }

    /**
     * Blocking call; it must run off the main thread, which is why checkActivation calls it from
     * the executor.
     */
    private StatusInfo queryActivation(String code) {
        connecting = false;
        StatusInfo statusInfo;
        Result<String> result = client.getVipRightsManager().checkActivationCode(code);
        if (result != null) {
            // valid is true only when result.data equals "A00000"; the raw code and data are
            // passed on unchanged.
            statusInfo = new StatusInfo(result.code, TextUtils.equals(result.data, "A00000"), result.data);
            Log.d(TAG, "code = " + result.code + " stateCode = " + result.data);
        } else {
            // A null result becomes code 0, not valid, with state "Q00302".
            statusInfo = new StatusInfo(0, false, "Q00302");
        }
        return statusInfo;
    }

    /**
     * Unlike checkActivation, notifyAccount runs on whatever thread delivers onAuthSuccess; only
     * the callback itself is posted to the main looper.
     */
    public void queryAccount(final VipCallback callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    notifyAccount(callback);
                } else {
                    connect(new ConnectionListenerAdapter() {
                        @Override
                        public void onAuthSuccess() {
                            notifyAccount(callback);
                        }

                        @Override
                        public void onError(int reason) {
                            connecting = false;
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError("mQiyiClient is not authSuccess !!!");
                                }
                            });
                        }
                    }, null, null);
                }
            }
        });
    }

    private void notifyAccount(VipCallback callback) {
        final VipInfoHolder infoHolder = buildAccountInfo();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onVipInfo(infoHolder);
            }
        });
    }

    /**
     * Reads the login status and VIP info in two calls; a null VIP result is replaced by
     * VipInfo("", false) so the holder never carries a null from that path.
     */
    private VipInfoHolder buildAccountInfo() {
        connecting = false;
        Result<VipInfo> vipInfoResult;
        VipInfoHolder infoHolder;
        AccountManager accountManager = client.getAccountManager();
        int status = accountManager.getStatus();
        vipInfoResult = accountManager.getVipInfo();
        if (vipInfoResult != null) {
            infoHolder = new VipInfoHolder(status, vipInfoResult.data);
        } else {
            VipInfo vipInfo = new VipInfo("", false);
            infoHolder = new VipInfoHolder(status, vipInfo);
        }
        return infoHolder;
    }

    /**
     * Runs on the caller's thread, not necessarily the main thread, unlike the onSuccess path.
     */
    private void notifyFailure(VideoCallback callback, VideoInfo info) {
        connecting = false;
        callback.onFailure(info);
    }

    /**
     * result 0 is treated as success and every other value as failure; the listener is detached
     * either way so later client events do not re-enter this request.
     */
    private void onOpenResult(int result, VideoInfo info, final int versionCode, VideoCallback callback) {
        this.connecting = false;
        if (result == 0) {
            // The OpenTask carries whether to disconnect after success, decided now from
            // versionCode.
            OpenTask openTask = new OpenTask(QiyiManager.instance, callback, info, isVersionOutdated(versionCode));
            PollTask pollTask = new PollTask(openTask);
            getExecutor().execute(pollTask);
        } else {
            notifyFailure(callback, info);
        }
        client.setListener(null);
    }

    /**
     * A supportVersionCode of 0 or less never counts as outdated; for example 70000 against an
     * installed 66000 gives true, so the connection is closed after success.
     */
    private boolean isVersionOutdated(int supportVersionCode) {
        return supportVersionCode > 0 && DeviceUtils.getVersionCode(appContext, "com.xunma.video") < supportVersionCode;
    }

    /**
     * One thread, so queued queries and polls run strictly in submission order.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * Bound to the main looper; it carries both the timeout retries and the success messages.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new ResultHandler(appContext.getApplicationContext().getMainLooper());
        }
        return handler;
    }

    /**
     * Immutable bundle of what ResultHandler needs to report one successful open.
     */
    private static final class OpenTask {
        QiyiManager manager;
        VideoCallback callback;
        VideoInfo info;
        boolean disconnectAfter;

        public OpenTask(QiyiManager manager, VideoCallback callback, VideoInfo info, boolean disconnect) {
            this.manager = manager;
            this.callback = callback;
            this.info = info;
            this.disconnectAfter = disconnect;
        }
    }

    private static final class PollTask implements Runnable {
        OpenTask task;

        public PollTask(OpenTask openTask) {
            this.task = openTask;
        }

        @Override
        public void run() {
            // Checks every 500 ms until the target package is no longer pending. An interrupt is
            // logged and ends the polling, with nothing reported.
            while (true) {
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                    AppContext appContext = task.manager.appContext;
                    Handler handler = task.manager.handler;
                    // isPending is checked on the target package each round; the loop has no upper
                    // bound and ends only when the check turns false or on interrupt.
                    if (DeviceUtils.isPending(appContext, appContext.getTargetPackage())) {
                        continue;
                    }
                    // Any undelivered earlier 256 message is removed first, so only the newest
                    // success waits in the queue.
                    handler.removeMessages(256);
                    handler.obtainMessage(256, task).sendToTarget();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the manager; everything it needs comes from the
     * OpenTask in msg.obj.
     */
    private static final class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    if (msg.obj != null) {
                        final OpenTask task = (OpenTask) msg.obj;
                        task.callback.onSuccess(task.info);
                        // The disconnect happens after onSuccess, so the callback still sees a
                        // connected client.
                        if (task.disconnectAfter) {
                            task.manager.disconnect();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Inner class, so it reads and writes the manager's connecting flag and client directly.
     */
    private class TimeoutTask implements Runnable {
        public VideoCallback callback;
        public VideoInfo info;
        public ConnectionListener listener;
        /**
         * Counts reconnects within one attempt: expiries at 5 s and 10 s raise it to 1 then 2 and
         * reconnect, and the third at 15 s fails with onError(-1) and resets it to 0.
         */
        private int retryCount;

        @Override
        public void run() {
            // A connect that finished before the delay leaves connecting false, so the task only
            // resets and ends.
            if (!connecting) {
                retryCount = 0;
            } else {
                if (retryCount < 2) {
                    retryCount++;
                    retry();
                } else {
                    retryCount = 0;
                    if (listener != null) {
                        // The message says no reply came from the service within 15 s, so onError
                        // is called.
                        Log.e("qiyi", "超过15s 连接爱奇艺服务无回调,则回调onError");
                        listener.onError(-1);
                    }
                    release();
                }
            }
        }

        public void cancel() {
            connecting = false;
            release();
        }

        /**
         * Drops the old listener and connection before reconnecting, then posts a fresh 5 s
         * timeout with the same callback, info and listener.
         */
        private void retry() {
            release();
            // retry
            if (client != null) {
                client.setListener(listener);
                client.connect();
                scheduleTimeout(listener, callback, info);
            }
        }

        /**
         * Clearing the listener before disconnecting keeps disconnect events from reaching the
         * abandoned request.
         */
        private void release() {
            if (client != null) {
                client.setListener(null);
                disconnect();
            }
        }

    }

}
