/*
 * Entry point for version checking, APK download and update reporting, carried out through the
 * remote IVService obtained by binding VService. cancel, check, start and setVListener each wrap
 * their remote call in a Runnable: when the service is bound it runs at once, otherwise it joins
 * mRunnableList and bindService is called, and onServiceConnected later runs the queued tasks in
 * order. init must come first, since it sets mContext, which those operations and execute check
 * before doing anything. init also applies the configuration, binds, and reports an upgrade when
 * the installed version code has risen.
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
import com.lordara.base.utils.AppUtils;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.helper.ApkFileHelper;
import com.lordara.base.version.helper.ConfigHelper;
import com.lordara.base.version.helper.VersionStore;
import com.lordara.base.version.listener.CheckListener;
import com.lordara.base.version.listener.DefaultCheckListener;
import com.lordara.base.version.listener.DownloadListener;
import com.lordara.base.version.listener.ManualCheckListener;
import com.lordara.base.version.listener.RemoteCheckListener;
import com.lordara.base.version.listener.RemoteDownloadListener;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.UpdateSuccess;

import java.io.File;
import java.util.ArrayList;

/**
 * 版本管理操作的入口类，单例
 */

public enum  VManager {
    INSTANCE;

    private static final String TAG = VManager.class.getSimpleName();

    private volatile Context mContext;
    private volatile IVService mService;
    private volatile boolean mIsBound;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private volatile boolean mIsSkipFocus;

    /**
     * mService and mIsBound are set on connect and cleared on disconnect, so after a disconnect
     * later calls queue again and rebind.
     */
    private volatile ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLogger.log(TAG, "VService connected.");
            mService = IVService.Stub.asInterface(service);
            mIsBound = true;
            // 执行绑定前积压的任务
            synchronized (VManager.this) {
                // Locks on the enum instance so no synchronized method can add to the queue while
                // it is being drained.
                for (Runnable r : mRunnableList) {
                    r.run();
                }
                // Cleared after running so each queued task runs only once.
                mRunnableList.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLogger.log(TAG, "VService disconnected.");
            mService = null;
            mIsBound = false;
        }
    };
    /**
     * Tasks waiting for the service; added to only while mService is null or mIsBound is false.
     * Each such call adds its own task and calls bindService again.
     */
    private volatile ArrayList<Runnable> mRunnableList = new ArrayList<>();

    /**
     * 初始化
     * @param context   上下文，不可为空
     * @param config    配置信息
     * @return this
     */
    public VManager init(Context context, VSettings.VConfig config) {
        // context must not be null; the application context is kept so the binding is not tied to
        // one Activity.
        mContext = context.getApplicationContext();

        ConfigHelper.init(mContext, config);

        // Calls made before the connection arrives are queued and run once onServiceConnected
        // fires.
        bindService();

        // 上报更新成功
        reportUpdateSuccess(mContext);

        return this;
    }

    /**
     * 设置UDP上报域名host地址
     * @param host 域名host
     */
    public synchronized void setUDPPostfixHost(String host) {
        VersionReporter.INSTANCE.init(host);
    }

    private synchronized void reportUpdateSuccess(Context context) {
        // Example: stored code 41 and installed 42 reports an UpdateSuccess from 41 to 42 and
        // stores 42, so the next init finds them equal and reports nothing; an equal or lower
        // installed code never reports.
        int oldVersionCode = VersionStore.getLastVersionCode(context);
        int currentVersionCode = AppUtils.getVersionCode(context);
        if (currentVersionCode > oldVersionCode) {
            UpdateSuccess success = new UpdateSuccess();
            VersionReporter.INSTANCE.report(context, success, oldVersionCode, currentVersionCode);
            VersionStore.saveVersionCode(context, currentVersionCode);
        }
    }

    private synchronized boolean bindService() {
        DebugLogger.log(TAG, "try bind vservice");
        // The service is both started and bound with isV false, so it keeps running after
        // unbinding; the result tells whether the bind request was accepted.
        Intent intent = new Intent(mContext, VService.class);
        intent.putExtra("isV", false);
        mContext.startService(intent);
        return mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private synchronized void unbindService() {
        // Skips unbinding when not bound.
        if (mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

    public synchronized void cancel() {
        if (mContext != null) {
            // Unbinding happens only after the remote cancel; if that throws RemoteException the
            // service stays bound.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        mService.cancel();
                        unbindService();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            if (mService != null && mIsBound) {
                r.run();
            } else {
                mRunnableList.add(r);
                // Unlike the other operations, a failure to bind here is caught and printed rather
                // than thrown to the caller.
                try {
                    bindService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测版本更新
     * @param listener  版本更新结果监听
     */

    public synchronized void check(final CheckListener listener) {
        if(mContext!=null){
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The caller's listener is wrapped in a RemoteCheckListener before being
                        // handed to the service, with false as the second argument.
                        RemoteCheckListener ul =
                                new RemoteCheckListener(mContext, listener);
                        mService.check(ul, false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            if (mService != null && mIsBound) {
                r.run();
            } else {
                mRunnableList.add(r);
                bindService();
            }
        }
    }

    /**
     * 检测版本更新
     * @param activity  Activity
     */

    public synchronized void check(final  Activity activity) {
        // Uses a DefaultCheckListener built on the activity; manualCheck differs only by wrapping
        // a ManualCheckListener instead.
        CheckListener listener = new DefaultCheckListener(activity);
        check(listener);
    }


    /**
     * 手动检测时调用
     * @param activity Activity
     */
    public synchronized void manualCheck(final Activity activity) {
        CheckListener listener = new ManualCheckListener(activity);
        check(listener);
    }

    public boolean isSkipFocus() {
        return mIsSkipFocus;
    }

    public void setSkipFocus(boolean mIsSkipFocus) {
        this.mIsSkipFocus = mIsSkipFocus;
    }

    public synchronized void start(final DownloadListener listener,
                                        final AppVInfo item) {
        // Nothing happens before init or when item is null.
        if(mContext!=null&& item!=null){
            // Example: if an APK for this item is already on disk, the listener gets onStart then
            // onDownloaded with its absolute path and the service is never contacted; with a null
            // listener the call just returns.
            File apkFile = ApkFileHelper.getDownloadedApk(mContext,item);
            if(apkFile!=null){
                if(listener!=null){
                    listener.onStart();
                    listener.onDownloaded(apkFile.getAbsolutePath());
                }
                return;
            }
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        mService.start(new RemoteDownloadListener(mContext,listener), item);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            if (mService != null && mIsBound) {
                r.run();
            } else {
                mRunnableList.add(r);
                bindService();
            }
        }
    }

    /**
     * 以isV=true启动VService
     */
    public synchronized void execute() {
        // Only starts the service, with isV true, and does not bind, so nothing is queued and
        // mService is unchanged.
        if (mContext != null) {
            Intent intent = new Intent(mContext, VService.class);
            intent.putExtra("isV", true);
            mContext.startService(intent);
        }
    }

    /**
     * 设置下载监听
     * @param listener 新的下载监听者
     */
    public synchronized void setVListener(final DownloadListener listener) {
        if(mContext!=null){
            // Logs the current mService, which is null when the call is about to be queued.
            DebugLogger.log(TAG, "setVListener invoked, ul = " + listener + ", service = " + mService);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        mService.setVListener(new RemoteDownloadListener
                                (mContext, listener));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Queued listeners are installed in the order the calls were made, each one replacing
            // the previous through the service.
            if (mService != null && mIsBound) {
                r.run();
            } else {
                mRunnableList.add(r);
                bindService();
            }
        }
    }

}
