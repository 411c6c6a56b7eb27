/*
 * Hosts the version-update Binder service: binding returns one IVService.Stub, and a start intent
 * with the isV extra set runs the same automatic check. A check goes through UpdateRequest. A
 * found update starts a download through FileDownloadManager, whose callbacks are posted to a
 * Handler so that progress, fail and install tasks change the shared updating, progress and
 * listener fields one at a time. On completion the MD5 is checked, the outcome is reported through
 * VersionReporter, a status broadcast goes out and the current VListener is notified. The
 * automatic path installs the APK on success.
 */
package com.lordara.base.version;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.hotpatch.HotPatchManager;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.error.StorageError;
import com.lordara.base.version.listener.CheckResultListener;
import com.lordara.base.version.listener.VListener;
import com.lordara.base.version.util.CacheDirs;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.ui.DebugInfoDialog;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.DownloadFail;
import com.lordara.base.version.udp.event.DownloadStart;
import com.lordara.base.version.udp.event.DownloadSuccess;

import java.io.File;

public class VService extends Service
{
    /**
     * Uses the looper of the thread that constructs the service, so every posted progress, fail
     * and install task runs on that one thread, in posting order.
     */
    Handler handler = new Handler();

    /**
     * State is shared between binder threads calling in and the handler thread running posted
     * tasks, hence volatile. updating blocks a second download, updateInfo is what checkVersion
     * returns while a download runs, listener receives download callbacks, and progress is the
     * highest percent applied so far.
     */
    private final IVService.Stub binder = new IVService.Stub() {
        private volatile AppVInfo updateInfo;
        volatile boolean updating;
        volatile VListener listener;
        volatile int progress;

        // A RuntimeException is logged and rethrown into the outer catch, which swallows every
        // Throwable. A failing call therefore leaves handled false and returns false to Binder
        // instead of propagating.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        {
            boolean handled = false;
            try
            {
                try
                {
                    handled = super.onTransact(code, data, reply, flags);
                }
                catch (RuntimeException e)
                {
                    DebugLogger.d("VManager","Unexpected remote exception");
                    e.printStackTrace();
                    throw e;
                }
            }
            catch (Throwable e)
            {
                //所有异常在此吞掉，返回false
            }
            return handled;
        }

        @Override
        public void checkVersion(CheckResultListener checkResultListener, boolean force) throws RemoteException
        {
            DebugLogger.log("VManager","isUpdating = " + updating);
            // While a download runs no request is sent; the caller is handed the stored updateInfo
            // through onUpdateFound.
            if (updating)
            {
                checkResultListener.onUpdateFound(updateInfo);
            }
            else
            {
                // A new UpdateRequest is built per check, and its observer reports straight to
                // checkResultListener.
                new UpdateRequest(VService.this, new AppInfo(VService.this), checkResultListener).startCheck();
            }
        }


        @Override
        public void startUpdate(VListener vListener, AppVInfo info)
        {
            // The listener is swapped even when a download is already running, so a later caller
            // takes over the callbacks. In that case the info argument is not used.
            setListener(vListener);
            if (!updating)
            {
                updating = true;
                updateInfo = info;
                startDownload(info);
            }
        }

        @Override
        public void cancelUpdate()
        {
            // Clears only the flag and the stored info; no call is made to the downloader here.
            updating = false;
            updateInfo = null;
            DebugLogger.log("VManager","cancel updating, isUpdating = " + updating);
        }

        @Override
        public void checkUpdate() throws RemoteException
        {
            // Listener for the automatic path. Only onDownloadSuccess acts, installing the APK at
            // the given path; the other callbacks are empty.
            final VListener vListener = new VListener.Stub() {

                @Override
                public void onDownloadStart() {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadStop() {

                }

                @Override
                public void onDownloadSuccess(String apkFilePath) {
                    PackageUtils.installApk(VService.this, apkFilePath);
                }

                @Override
                public void onDownloadFail(String fileUrl) {

                }
            };
            // force is true here. The only callback that acts is onUrgentUpdate, which
            // UpdateRequest sends for every non-null result; it starts the download with the
            // installing listener above.
            checkVersion(new CheckResultListener.Stub() {
                @Override
                public void onCheckStart() {

                }

                @Override
                public void onUpdateFound(AppVInfo info) {

                }

                @Override
                public void onUrgentUpdate(AppVInfo info) {
                    startUpdate(vListener, info);
                }

                @Override
                public void onNoUpdate(int code) {

                }
            }, true);
        }


        // Replays state to the new listener (start, then the current progress) before telling the
        // old one onDownloadStop; with progress 40, a new listener first sees onDownloadStart and
        // onDownloadProgress(40). If a callback throws RemoteException the remaining calls are
        // skipped, but the field is still replaced.
        @Override
        public void setListener(VListener newListener)
        {

            try
            {
                if (newListener != null)
                {
                    newListener.onDownloadStart();
                    newListener.onDownloadProgress(progress);
                }
                if (listener != null)
                {
                    listener.onDownloadStop();
                }
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            listener = newListener;
            DebugLogger.log("VManager","mVListener change to " + listener);
        }

        @Override
        public void disableHotPatch()
        {
            HotPatchManager.killProcess(false);
        }

        // If the update directory cannot be obtained or is empty, the StorageError message goes
        // through the fail task, which clears updating. Otherwise a task for info.download and
        // info.p2p is fetched or created, configured with the save directory, the MD5 and a
        // listener, and a DownloadStart event is reported after the listener is added.
        private void startDownload(final AppVInfo info)
        {
            String saveDir = null;
            try
            {
                saveDir = CacheDirs.getUpdateDir(VService.this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(saveDir))
            {
                StorageError storageError = new StorageError();
                handler.post(createFailTask(storageError.getMessage()));
            }
            else
            {
                FileDownloadManager
                        .getOrCreateTask(info.download, info.p2p)
                        .setSaveDir(saveDir) // 文件保存目录
                        .setMd5(info.md5) // MD5文件校验
                        .addListener(new DownloadListener() {
                            @Override
                            public void onStatusChanged(FileDownloader task, int progress) {
                                // Progress is only posted here; createProgressTask decides on the
                                // handler thread whether it is an increase.
                                handler.post(createProgressTask(progress));
                            }

                            @Override
                            public void onError(FileDownloader task, String path, Exception error, boolean fatalError) {
                                int curVerCode = PackageUtils.getVersionCode(VService.this);
                                int newVerCode = info.versionCode;
                                DownloadFail event = new DownloadFail(VService.this, error.getMessage());
                                VersionReporter.INSTANCE.report(VService.this, event, curVerCode, newVerCode);
                                handler.post(createFailTask(error.getMessage()));
                            }

                            @Override
                            public void onFinished(FileDownloader task, final File saveFile, boolean cached, int code) {
                                // FileDownloader hands whether the file was already there, not an MD5 result
                                boolean md5Verified = Md5Utils.verifyMd5(saveFile.getAbsolutePath(), info.md5);
                                //下载完成后清除目录下md5不一致的其他文件
                                if (md5Verified)
                                {
                                    cleanSiblings(saveFile);
                                }
                                int curVerCode = PackageUtils.getVersionCode(VService.this);
                                int newVerCode = info.versionCode;
                                // A mismatch counts as failure only when an MD5 was supplied; with
                                // an empty md5 the success path is taken whatever verifyMd5
                                // returned. On failure the method returns before any success
                                // report or install task.
                                if (!md5Verified && !TextUtils.isEmpty(info.md5))
                                {
                                    String msg = "md5 mismatch: " + saveFile.getAbsolutePath();
                                    DownloadFail failEvent = new DownloadFail(VService.this, msg);
                                    VersionReporter.INSTANCE.report(VService.this, failEvent, curVerCode, newVerCode);
                                    handler.post(createFailTask(msg));
                                    return;
                                }
                                DownloadSuccess event = new DownloadSuccess(saveFile.getAbsolutePath());
                                VersionReporter.INSTANCE.report(VService.this, event, curVerCode, newVerCode);
                                handler.post(createInstallTask(saveFile));
                            }

                            @Override
                            public void onMessage(FileDownloader task, String msg) {

                            }

                            // Runs on the cache thread pool. It deletes each regular file in the
                            // saved file's directory whose MD5 differs from info.md5, but keeps
                            // any file with the saved file's name.
                            private void cleanSiblings(final File file)
                            {
                                BaseApplication.getCacheThreadPool().execute(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        String savedFileName = file.getName();
                                        String dirAbsolutePath = file.getParent();
                                        for(File siblingFile : CacheDirs.listFilesIn(getApplicationContext(), dirAbsolutePath))
                                        {
                                            String siblingPath = siblingFile.getAbsolutePath();
                                            if(siblingFile.isFile() && !Md5Utils.verifyMd5(siblingPath, info.md5))
                                            {
                                                if(!TextUtils.equals(savedFileName, siblingFile.getName()))
                                                {
                                                    FileUtils.deleteFile("VManager", siblingFile);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });

                int curVerCode = PackageUtils.getVersionCode(VService.this);
                int newVerCode = info.versionCode;
                DownloadStart event = new DownloadStart();
                VersionReporter.INSTANCE.report(VService.this, event, curVerCode, newVerCode);
            }
        }

        // Applies a percent only if it is above the stored progress, so repeated or out-of-order
        // values are dropped. With progress 40, a posted 35 is ignored while 60 is stored,
        // broadcast and sent to the listener. The install and fail tasks reset progress to 0 for
        // the next download.
        private Runnable createProgressTask(final int percent)
        {
            return new Runnable() {
                @Override
                public void run()
                {
                    if (progress < percent)
                    {
                        progress = percent;
                        DebugLogger.log("VManager",getPackageName() + " update progress = " + progress);
                        sendStatusBroadcast("" + progress);
                        if (listener != null)
                        {
                            try
                            {
                                listener.onDownloadProgress(progress);
                            }
                            catch (RemoteException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }

        // The listener gets onDownloadProgress(100) before onDownloadSuccess. The flags are reset
        // after the try, so they are cleared even when a listener call throws RemoteException.
        private Runnable createInstallTask(final File file)
        {
            return new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        //下载完成
                        CacheDirs.deleteSiblingsOf(file);
                        sendStatusBroadcast(file.getAbsolutePath());
                        if (listener != null)
                        {
                            listener.onDownloadProgress(100);
                            listener.onDownloadSuccess(file.getAbsolutePath());
                        }
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    updating = false;
                    progress = 0;
                }
            };
        }

        // Ends a download the same way the install task does, clearing updating and progress
        // whether or not a listener is set, so that a later startUpdate can begin a new one.
        private Runnable createFailTask(final String msg)
        {
            return new Runnable() {
                @Override
                public void run()
                {
                    sendStatusBroadcast(msg);
                    if (listener != null)
                    {
                        try
                        {
                            listener.onDownloadFail(msg);
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    updating = false;
                    progress = 0;
                }
            };
        }

        // The explicit package keeps the status broadcast inside this app; depending on the
        // caller, the extra holds a percent, a file path or an error message.
        final void sendStatusBroadcast(String msg)
        {
            Intent intent = new Intent(DebugInfoDialog.statusAction);
            intent.putExtra("status", msg);
            intent.setPackage(VService.this.getPackageName());
            VService.this.getApplicationContext().sendBroadcast(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a non-null intent with isV set to true triggers a check.
        boolean isV = intent != null && intent.getBooleanExtra("isV", false);

        if (isV)
        {
            triggerCheck();
        }

        // START_REDELIVER_INTENT asks the system to recreate the service and deliver the last
        // intent again if the process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Calls the binder's checkUpdate directly in this process, so no transaction or Parcel is
     * involved.
     */
    private void triggerCheck() {
        try {
            binder.checkUpdate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
