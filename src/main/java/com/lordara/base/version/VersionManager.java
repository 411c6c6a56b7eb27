/*
 * Holds one process-wide binding to VService and sends version checks and update downloads through
 * it. init must run first, because it stores the application context that checkVersion and
 * downloadUpgrade require; it also starts and binds the service and schedules the upgrade report.
 * A request made before the binder arrives goes into pendingTasks and triggers another bind
 * attempt. onServiceConnected runs the queued requests and clears the queue while holding the
 * manager's monitor, which every synchronized method here also takes. vService and bound are set
 * together on connect and cleared together on disconnect or release.
 */
package com.lordara.base.version;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.version.listener.CheckResultCallback;
import com.lordara.base.version.listener.DefaultCheckResultListener;
import com.lordara.base.version.listener.DownloadCallback;
import com.lordara.base.version.listener.MainThreadCallback;
import com.lordara.base.version.listener.UiThreadDownloadListener;
import com.lordara.base.version.util.CacheDirs;
import com.lordara.base.version.util.VersionPrefs;
import com.lordara.base.version.util.VersionSetup;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.UpdateSuccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 版本管理类，负责绑定VService
 */
public class VersionManager {

    private VersionManager() {
    }

    /**
     * Holder idiom: the JVM initialises SingletonHolder on the first getInstance call, so INSTANCE
     * is created lazily and only once, with no explicit locking.
     */
    private static class SingletonHolder {
        private static final VersionManager INSTANCE = new VersionManager();
    }

    public static final VersionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * checkVersion and downloadUpgrade use the binder directly only when this flag is true and
     * vService is non-null; otherwise they queue the request.
     */
    private volatile boolean bound;
    private volatile boolean updating;

    private volatile Context appContext;
    private volatile IVService vService;
    /**
     * Android calls ServiceConnection methods on the process's main thread, so queued requests run
     * on that thread.
     */
    private volatile ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLogger.log("VManager", "VService connected.");
            vService = IVService.Stub.asInterface(service);
            // vService and bound are set before the queue is drained, so a queued checkVersion
            // task finds the service and does not queue itself again.
            bound = true;

            // 执行绑定完成前等待的请求
            synchronized (VersionManager.this) {
                // Draining under the manager's lock keeps checkVersion and downloadUpgrade from
                // adding tasks between the loop and clear(). Tasks run inline on the connection
                // callback's thread, not on the executor, so their remote calls start from here.
                Iterator<Runnable> iter = pendingTasks.iterator();
                while (iter.hasNext()) {
                    Runnable task = iter.next();
                    task.run();
                }
                // Clearing once after the loop, instead of removing entries inside it, keeps the
                // list unchanged while the iterator walks it.
                pendingTasks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLogger.log("VManager", "VService disconnected.");
            // Only the binder reference is dropped and pendingTasks is left as is, so later
            // requests queue up and call bindVService again.
            vService = null;
            bound = false;
        }
    };

    private volatile ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /**
     * 初始化版本管理类，并启动、绑定VService
     */
    public VersionManager init(Context context) {
        // The singleton keeps the application context, not the caller's, so it does not keep an
        // Activity alive.
        appContext = context.getApplicationContext();
        VersionSetup.initActions(appContext);
        bindVService();

        // 检测是否需要报告自动更新版本号
        DataEngine2.executor.execute(new Runnable() {
            @Override
            public void run() {
                reportUpgradeIfNeeded(appContext);
            }
        });
        return this;
    }

    /**
     * 检测是否需要报告自动更新版本号：
     * 若当前版本号大于上次记录中的版本号，则触发报告
     */
    private synchronized void reportUpgradeIfNeeded(Context context) {
        // Example: a stored value of 41 with an installed code of 42 sends one UpdateSuccess
        // report for 41 to 42 and stores 42, so the next launch compares 42 with 42 and reports
        // nothing. An equal or lower installed code sends no report and leaves the stored value
        // unchanged.
        int oldVersionCode = VersionPrefs.getOldVersion(context);
        int newVersionCode = PackageUtils.getVersionCode(context);
        if (newVersionCode > oldVersionCode) {
            UpdateSuccess updateSuccess = new UpdateSuccess();
            VersionReporter.INSTANCE.report(context, updateSuccess, oldVersionCode, newVersionCode);
            VersionPrefs.setOldVersion(context, newVersionCode);
        }
    }

    /**
     * The service is started before it is bound, so it keeps running after an unbind. The return
     * value is the result of bindService, or false if either call throws. This path sends isV
     * false and startVService sends true.
     */
    private synchronized boolean bindVService() {
        boolean bindSucceeded = false;
        try {
            DebugLogger.log("VManager", "try bind vservice");
            Intent intent = new Intent(appContext, VService.class);
            intent.putExtra("isV", false);
            appContext.startService(intent);
            bindSucceeded = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bindSucceeded;
    }

    /**
     * 释放热更新服务资源。
     */
    public synchronized void release() {
        // vService is cleared and the service unbound, so later requests see it as null, queue and
        // rebind. If disableHotPatch throws, vService stays set.
        if (vService != null) {
            try {
                vService.disableHotPatch();
                vService = null;
                bound = false;
                appContext.unbindService(serviceConnection);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查版本更新
     *
     * @param callback 版本检查回调
     */
    public synchronized void checkVersion(final CheckResultCallback callback) {
        // Before init, appContext is null and the request is dropped without any callback.
        if (appContext != null) {
            // When the task finally runs, it reads vService again under the lock. If the binding
            // was lost in between, the task puts itself back on pendingTasks and rebinds instead
            // of calling a null reference.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        IVService service;
                        synchronized (VersionManager.this) {
                            service = vService;
                            if (service == null) {
                                pendingTasks.add(this);
                                bindVService();
                                return;
                            }
                        }
                        // MainThreadCallback is the binder object the service calls back through,
                        // and it posts each result to callback on the main thread. This class
                        // always passes false as the second argument.
                        service.checkVersion(new MainThreadCallback(appContext, callback), false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            // When already bound, the remote call goes to the executor so the caller does not wait
            // on the binder transaction. When not bound, the request waits in the queue and later
            // runs inside onServiceConnected.
            if (vService != null && bound) {
                DataEngine2.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });
            } else {
                pendingTasks.add(runnable);
                bindVService();
            }
        }
    }

    /**
     * 检查版本更新
     *
     * @param activity 用于显示默认的升级弹出框
     */
    public synchronized void checkVersionWithDefaults(Activity activity) {
        CheckResultCallback callback = new DefaultCheckResultListener(activity);
        checkVersion(callback);
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * 下载更新文件，下载进度，状态由DownloadCallback管理
     */
    public synchronized void downloadUpgrade(final DownloadCallback downloadCallback, final AppVInfo appInfo) {
        // The call is ignored before init or when there is no update info, and no callback is
        // called.
        if (appContext == null || appInfo == null) {
            return;
        }
        // If CacheDirs already has a package for this update, the download is skipped. The
        // callback gets start and then success with that file's path on the calling thread, and
        // the service is not contacted.
        File findUpdateApk = CacheDirs.findUpdateApk(appContext, appInfo);
        if (findUpdateApk != null) {
            if (downloadCallback != null) {
                downloadCallback.onDownloadStart();
                downloadCallback.onDownloadSuccess(findUpdateApk.getAbsolutePath());
            }
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // UiThreadDownloadListener wraps downloadCallback as the listener the
                        // service reports download events to.
                        vService.startUpdate(new UiThreadDownloadListener(appContext, downloadCallback), appInfo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Unlike checkVersion, a bound call runs right away on the caller's thread. A queued
            // call runs when onServiceConnected drains the queue, after vService has been set.
            if (vService != null && bound) {
                runnable.run();
            } else {
                pendingTasks.add(runnable);
                bindVService();
            }
        }
    }

    /**
     * Starts the service with isV true but does not bind it, and does nothing before init.
     */
    public synchronized void startVService() {
        if (appContext != null) {
            try {
                Intent intent = new Intent(appContext, VService.class);
                intent.putExtra("isV", true);
                appContext.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
