/*
 * Serial install queue that works through a bound remote service. install appends a request and
 * starts processing when the queue is idle. startInstall takes the head item and reports success
 * at once if a matching version is already present; otherwise it binds the service. On connection,
 * a background task passes the file path to the remote getAppInfo, waits one second and checks the
 * installed version. Every outcome is posted to InstallHandler, which calls installSuccess or
 * installFailed. Those methods notify or keep the item, unbind, update the busy flag and start the
 * next head.
 */
package com.lordara.video.search.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lordara.base.device.FileUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.moreserviceaidl.MoreServiceApp;
import com.lordara.video.search.MainApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 安装需要通过服务
 */
public enum InstallUtils {
    /**
     * Single instance, so the queue, busy flag and handler are shared by all callers.
     */
    INSTANCE;
    private static final String TAG = "InstallUtils";

    /**
     * Codes carried in handler messages.
     */
    private static final int MSG_INSTALL_SUCCESS = 1001;
    private static final int MSG_INSTALL_FAILED = 1002;

    /**
     * Codes passed to InstallListener: SUCCESS_CODE for success, BIND_FAILED when bindService
     * returns false, and INSTALL_FAILED when the package is missing or has another version after
     * the remote call.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int BIND_FAILED = 2000;
    public static final int INSTALL_FAILED = 2001;

    /**
     * The head is the item in progress. An item leaves the list only after its listener has
     * received the final result.
     */
    private ArrayList<InstallItem> mInstallItemList = new ArrayList<>();
    /**
     * Set by install when work begins. It is recomputed after each result as true only while items
     * remain, so install starts a run only from idle.
     */
    private AtomicBoolean isInstalling = new AtomicBoolean(false);
    private InstallHandler mUiHandler;

    /**
     * Replaced on every bind and used by unBindService to release the current connection.
     */
    private ServiceConnection mMoreServiceCn;
    InstallUtils() {
        mUiHandler = new InstallHandler(this);
    }

    /**
     * Requests are not merged, so two calls for the same path queue two items and produce two
     * results.
     */
    public void install(String path, String packageName, int versionCode, InstallListener listener) {
        mInstallItemList.add(new InstallItem(listener, packageName, path, versionCode));
        if (!isInstalling.get()) {
            isInstalling.set(true);
            startInstall();
        }
    }

    /**
     * The finished item is reported and dropped, the service is unbound, and the busy flag is
     * cleared only when no item remains; otherwise the next item starts.
     */
    private void installSuccess(InstallItem item) {
        LogUtils.log(TAG, "installSuccess");
        if (item != null) {
            item.listener.onResult(item.path, true, SUCCESS_CODE);
            mInstallItemList.remove(item);
        }
        unBindService();
        isInstalling.set(!mInstallItemList.isEmpty());
        // startInstall returns at once on an empty list, so it is safe to call here without
        // checking.
        startInstall();
    }

    /**
     * The constructor leaves retryTime at 0, so an item with no raised counter is dropped on its
     * first failure. A positive counter keeps the item at the head and it is tried again. Example:
     * a counter of 2 goes to 1, then 0, then -1, giving three attempts before the listener hears
     * of the failure.
     */
    private void installFailed(InstallItem item, int code) {
        LogUtils.log(TAG, "installFailed: " + code);
        if (item != null) {
            item.retryTime--;
            // A file that no longer exists ends the retries at once, whatever the counter.
            if (item.retryTime < 0 || !FileUtils.exists(item.path)) {
                item.listener.onResult(item.path, false, code);
                mInstallItemList.remove(item);
            }
        }
        unBindService();
        isInstalling.set(!mInstallItemList.isEmpty());
        startInstall();
    }

    private void startInstall() {
        if (mInstallItemList.isEmpty()) {
            return;
        }
        // Only the head is processed. It stays in the list until a final result removes it.
        final InstallItem item = mInstallItemList.get(0);
        if (item == null) {
            return;
        }

        LogUtils.log(TAG, "startInstall: " + item.toString());
        //如果确实安装成功了,直接返回成功并结束
        if (PackageUtils.isPackageInstalled(MainApplication.getContext(), item.packageName) ) {
            int installVersion = PackageUtils.getVersionCodeOf(MainApplication.getContext(), item.packageName);
            LogUtils.log(TAG, "installVersion:" + installVersion);
            // A versionCode of 0 accepts any installed version. Otherwise the installed code must
            // match exactly, so an older or newer copy still goes through the service.
            if(item.versionCode == 0 || installVersion == item.versionCode) {
                // The result goes through the handler, so installSuccess runs in a later message
                // rather than re-entering startInstall from inside itself.
                Message message = Message.obtain();
                message.what = MSG_INSTALL_SUCCESS;
                message.obj = item;
                mUiHandler.sendMessage(message);
                return;
            }
        }

        boolean isBindSuccess = bindMoreService(new MoreServiceCallback() { //回调，连接服务成功
            @Override
            public void onServiceReady(MoreServiceApp app) {
                install(app, item);
            }

        });

        // A false return means the bind was not made, and it is handled like any other failure,
        // including the retry counter.
        if (!isBindSuccess) {
            Message message = Message.obtain();
            message.what = MSG_INSTALL_FAILED;
            message.obj = item;
            message.arg1 = BIND_FAILED;
            mUiHandler.sendMessage(message);
        }
    }

    /**
     * Runs on the application executor, away from the service callback thread. Exceptions from
     * preparing the file or the remote call are only logged. The result is decided only by the
     * package check made after the one-second wait.
     */
    private void install(final MoreServiceApp app, final InstallItem item) {
        MainApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    try {
                        FileUtils.prepareFile(new File(item.path));
                        app.getAppInfo(item.path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.log(TAG, "onServiceConnected Exception: " + e.toString());
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = item;

                if(item != null) {
                    boolean isInstalled = PackageUtils.isPackageInstalled(MainApplication.getContext(), item.packageName);
                    int apkVersion = PackageUtils.getVersionCodeOf(MainApplication.getContext(), item.packageName);
                    LogUtils.log(TAG, "apkVersion:" + apkVersion);

                    // Uses the same version rule as startInstall: 0 accepts any installed version,
                    // otherwise the code must match exactly.
                    if (isInstalled && (item.versionCode == 0 || apkVersion == item.versionCode)) {
                        message.what = MSG_INSTALL_SUCCESS;
                        mUiHandler.sendMessage(message);
                        return;
                    }
                }
                message.what = MSG_INSTALL_FAILED;
                message.arg1 = INSTALL_FAILED;
                mUiHandler.sendMessage(message);
            }
        });
    }

    /**
     * Binds by action and explicit package, and BIND_AUTO_CREATE starts the service if needed.
     * Each call replaces mMoreServiceCn, and the earlier connection has already been unbound by
     * the previous result. Returns bindService's result.
     */
    private boolean bindMoreService(final MoreServiceCallback callback) {
        LogUtils.log(TAG, "bindMoreService");
        Intent intent = new Intent("com.lordara.more.service.aidl.app");
        intent.setPackage("com.lordara.more.service");

        mMoreServiceCn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.log(TAG, "onServiceConnected current thread ID: " + Thread.currentThread().getId());
                MoreServiceApp app = MoreServiceApp.MoreServiceAppStub.asInterface(service);
                if (callback != null) {
                    callback.onServiceReady(app);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.log(TAG, "onServiceDisconnected");
            }
        };

        return MainApplication.getContext().bindService(intent, mMoreServiceCn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The field is not cleared, so a second unbind of the same connection can throw. That
     * exception, like any other here, is ignored.
     */
    private void unBindService() {
        LogUtils.log(TAG, "unBindService");
        if (mMoreServiceCn != null) {
            try{
                MainApplication.getContext().unbindService(mMoreServiceCn);
            } catch (Exception e){}
        }
    }

    /**
     * One queued request. versionCode 0 means any version. retryTime counts the extra attempts
     * left.
     */
    static class InstallItem {
        InstallListener listener;
        String packageName;
        String path;
        int retryTime;
        int versionCode;
        InstallItem(InstallListener listener, String packageName, String path, int code) {
            this.listener = listener;
            this.packageName = packageName;
            this.path = path;
            this.versionCode = code;
        }

        @Override
        public String toString() {
            return "InstallItem{" +
                    "installListener=" + listener +
                    ", packageName='" + packageName + '\'' +
                    ", path='" + path + '\'' +
                    ", retryTime=" + retryTime +
                    '}';
        }
    }

    /**
     * Runs on the looper of the thread that first created INSTANCE. It holds the enum weakly and
     * ignores unknown message codes.
     */
    static class InstallHandler extends Handler {
        WeakReference<InstallUtils> utilsRef;

        InstallHandler(InstallUtils utils) {
            this.utilsRef = new WeakReference<InstallUtils>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            InstallUtils utils = utilsRef.get();
            if (utils != null) {
                switch (msg.what) {
                    case MSG_INSTALL_SUCCESS:
                        utils.installSuccess((InstallItem) msg.obj);
                        break;
                    case MSG_INSTALL_FAILED:
                        utils.installFailed((InstallItem) msg.obj, msg.arg1);
                        break;
                }
            }
        }
    }

    /**
     * Called once per request with its path, whether it succeeded, and one of the result codes
     * above.
     */
    public interface InstallListener {
        void onResult(String path, boolean result, int code);
    }

    private interface MoreServiceCallback {
        void onServiceReady(MoreServiceApp app);
    }
}
