/*
 * Downloads and installs one app. It first asks the server for download info by package name, then
 * fetches the file through FileDownloadManager, then hands the file to InstallUtils. Progress,
 * errors, the file and the install result go to every registered Listener. Each terminal outcome
 * (missing info, an HTTP failure with no fallback, a download error, or the install result) calls
 * DownloadManager.removeTask so the package can be queued again. An HTTP error falls back once to
 * the app's own url.
 */
package com.lordara.video.search.business.main.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lordara.base.device.PackageUtils;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.DownloadReq;
import com.lordara.video.search.data.DownloadResp;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.service.task.HttpTaskBase;
import com.lordara.video.search.utils.InstallUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import java.io.File;

public class DownloadTask extends HttpTaskBase implements DownloadListener, InstallUtils.InstallListener, Runnable {

    private FileDownloader task;
    private Context context;
    private AppBean app;
    private DownloadReq request;
    private DownloadResp response;
    /**
     * Listeners are keyed by an int the caller chooses; every notification loops by index through
     * keyAt, so each registered listener is called once.
     */
    private SparseArray<Listener> listeners = new SparseArray<>();
    /**
     * Set on the first fallback, so a second HTTP error reports failure instead of falling back
     * again.
     */
    private boolean retried;

    public DownloadTask(Context ctx, AppBean info) {
        app = info;
        context = ctx;
        // The request carries only the package name; the reply supplies the download url.
        request = new DownloadReq(app.packageName);
    }

    public void addListener(int key, Listener listener) {
        listeners.put(key, listener);
    }

    @Override
    public void start() {
        if (request != null) {
            request.execute(this, DownloadResp.class);
            Log.d("DownloadTask", "" + listeners.size());
            // onDone fires as soon as the request has been issued, not when the download or
            // install ends.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(listeners.keyAt(i)).onDone();
            }

        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void run() {
        start();
    }

    @Override
    public void onHttpSuccess(String taskId, Object result) {
        response = (DownloadResp) result;
        // A null reply, or one without app info, is reported to listeners as error code -1 and
        // ends the task.
        if (response == null || response.app == null) {
            for(int i = 0; i < listeners.size(); i++){
                listeners.get(listeners.keyAt(i)).onError(-1, "AppInfo is null or error !");
            }
            notifyFinished();
        } else {
            LogUtils.log("DownloadTask", "DownloadResp = " + response.toString());
            // The download url and the package name set on the downloader both come from the
            // reply, not from the original AppBean.
            task = FileDownloadManager.getTask(response.app.url);
            task.setPackageName(response.app.packageName);
            task.setCacheEnabled(true);
            // Registering this task routes progress, errors and completion back through
            // onStatusChanged, onError and onFinished.
            task.addListener(this);
        }
    }

    private void notifyFinished() {
        DownloadManager.getInstance().removeTask(app);
    }

    @Override
    public void onHttpError(String taskId, int httpErrorCode, HttpError error) {
        super.onHttpError(taskId, httpErrorCode, error);
        LogUtils.log("DownloadTask", "taskId = " + taskId + " ,statusCode = " + httpErrorCode + " ,volleyError = " + error.getMessage());
        // falls back once to the download url of the app itself
        if (!TextUtils.isEmpty(app.url) && !retried) {
            retried = true;
            task = FileDownloadManager.getTask(app.url);
            task.setPackageName(app.packageName);
            task.setCacheEnabled(true);
            task.addListener(this);
        } else {
            // With no fallback url, or once the fallback has been used, every listener gets the
            // HTTP code and message and the task ends.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(listeners.keyAt(i)).onError(httpErrorCode, error.getMessage());
            }
            notifyFinished();
        }
    }

    @Override
    public void onStatusChanged(FileDownloader fileDownloader, int progress) {
        LogUtils.log("DownloadTask", app.name + " ,progress = " + progress);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(listeners.keyAt(i)).onProgress(progress);
        }
    }

    @Override
    public void onError(FileDownloader fileDownloader, String errorMsg, Exception e, boolean b) {
        LogUtils.log("DownloadTask", app.name + " ,onFailure = " + errorMsg + " , exception = " + e.getMessage());
        for (int i = 0; i < listeners.size(); i++) {
            // A download failure goes to onErrorRetry with code -1, and the downloader's flag is
            // passed on as retry; the task is removed from the manager in either case.
            listeners.get(listeners.keyAt(i)).onErrorRetry(-1, e.getMessage(), b);
        }
        notifyFinished();
        DplusReportHelper.reportInstallDownloadFailed(app.url, app.version, app.name, e.getMessage());
    }

    @Override
    public void onFinished(FileDownloader fileDownloader, File file, boolean b, int i) {
        LogUtils.log("DownloadTask", app.name + " ,onSuccess !");
        for(int j = 0; j < listeners.size(); j++){
            listeners.get(listeners.keyAt(j)).onSuccess(file);
        }
        // Stores the downloaded file path under a key made of the package name written twice; for
        // example, package a.b gives the key a.ba.b.
        SpHelper.getInstance().putString(app.packageName + app.packageName, file.getPath());
        // Listeners get onSuccess before the install starts; the install outcome comes back
        // through onResult.
        InstallUtils.INSTANCE.install(file.getPath(), app.packageName, app.version, this);
    }

    @Override
    public void onMessage(FileDownloader fileDownloader, String message) {
        LogUtils.log("DownloadTask", app.name + " ,onStart = " + message);
    }

    @Override
    public void onResult(String pkgName, boolean success, int type) {
        if (success) {
            DplusReportHelper.reportInstallSuccess(String.valueOf(app.version), app.name);
        } else {
            DplusReportHelper.reportInstallFailed(false, String.valueOf(app.version), app.name);
            // After the failure is reported, the install is handed to PackageUtils.installApk with
            // the package name.
            PackageUtils.installApk(context, pkgName);
        }

        for(int j = 0; j < listeners.size(); j++){
            listeners.get(listeners.keyAt(j)).onResult(pkgName, success, type);
        }
        // The install result, whether success or failure, is the last step, so the task is removed
        // from the manager here.
        notifyFinished();
    }

    public interface Listener {

        void onSuccess(File file);

        void onResult(String packageName, boolean success, int type);

        void onProgress(int progress);

        void onError(int errorCode, String errorMsg);

        void onErrorRetry(int errorCode, String errorMsg, boolean retry);

        void onDone();
    }

}
