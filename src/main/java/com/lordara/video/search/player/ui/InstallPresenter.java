/*
 * Downloads, verifies and installs the app behind a video source, and drives an install view as it
 * goes. A request enters through onSourceSelected or startInstall, which registers this object as
 * listener on the download task. Progress, error and completion callbacks then arrive here. A
 * finished file must pass an MD5 check, then it is either installed silently, when a helper
 * service of a high enough version is present, or handed to the view as a prompt. The appBean and
 * retryStage fields are shared by every callback, so they describe only the most recent request.
 */
package com.lordara.video.search.player.ui;

import com.lordara.base.device.PackageUtils;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.error.CancelError;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.InstallUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

class InstallPresenter implements DownloadListener, InstallContract.Presenter {

    private InstallContract.View2 view;
    private boolean moreServiceSupported = false;
    private AppBean appBean;
    private final static String TAG = "InstallPresenter";
    /**
     * 0 means no automatic retry, 1 means one retry is still allowed, and 2 means that retry is
     * under way; only onSourceSelected sets it to 1, and a finished download resets it to 0.
     */
    private int retryStage = 0;

    InstallPresenter(InstallContract.View2 view) {
        this.view = view;
        view.onResult(this);
        // Read once here; installApk never rechecks it when choosing between silent install and a
        // prompt.
        moreServiceSupported = PackageUtils.getVersionCodeOf(MainApplication.getContext(),
                "com.lordara.more.service") >= 20400;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void startInstall(AppBean appBean) {
        this.appBean = appBean;

        // A URL that is not already downloading first cancels every other download, so only one
        // install download runs; a URL already in progress keeps its task and just gains this
        // listener.
        if (!MainApplication.isDownloading(appBean.url)) {
            FileDownloadManager.cancelAll();
        }
//        save the download app url
        MainApplication.addDownAppUrl(appBean.url);

        FileDownloadManager.getTask(appBean.url)
                .setPackageName(appBean.packageName)
                .addListener(this);
    }

    @Override
    public void onStatusChanged(FileDownloader task, int percent) {
        MainApplication.getWindowProgressView().setProgress(percent);
        LogUtils.log(TAG, "onUpdate = " + percent);
        view.showProgress(percent);
    }

    @Override
    public void onMessage(FileDownloader task, String msg) {

    }

    @Override
    public void onError(FileDownloader task, String errorType, Exception error,
                        boolean appDataCleared) {
        MainApplication.removeDownAppUrl(appBean.url);
        String errMsg = "Exception = " + error.toString();
        DplusReportHelper.reportInstallDownloadFailed(errorType,
                appBean.version, appBean.name, errMsg);
        // On the retry path the second failure is not shown as an error: it posts
        // PackageInstalledEvent and shows success, and that event reaches PlayVideoTask's install
        // handler for this package.
        if (retryStage == 1) {
            retryStage = 2;
            LogUtils.log(TAG, "下载失败，自动重试一次...");
            startInstall(appBean);
        } else if (retryStage == 2) {
            retryStage = 0;
            LogUtils.log(TAG, "重试失败，直接跳转...");
            EventBus.getDefault().post(new PackageInstalledEvent(appBean.packageName));
            view.showInstallSuccess();
        } else {
            // With no retry pending, the view is told whether the error was a cancellation, judged
            // by the CancelError type.
            boolean isCancelled = error instanceof CancelError;
            view.showDownloadFailed(appBean, isCancelled);
        }
    }

    @Override
    public void onFinished(FileDownloader task, File file, boolean isUpdate, int statusCode) {
        LogUtils.log(TAG, "FileDownloader:" + file.getAbsolutePath());

        // The key is the package name written twice; AppInstallReceiver reads the same key to
        // delete this file once the package is added.
        String tempApkName = appBean.packageName + appBean.packageName;
        SpHelper.getInstance().putString(tempApkName, file.getAbsolutePath());
        MainApplication.removeDownAppUrl(appBean.url);
        MainApplication.getWindowProgressView().setMessage("正在安装");
        retryStage = 0;
        installApk(file);
    }

    /*
        播放视频时判断应用是否安装，没有就自动下载安装
     */
    @Override
    public void onSourceSelected(int sourceId, boolean isFirstLaunch) {
        // A source found by AppUtils replaces appBean; if none is found, the bean from an earlier
        // call is reused, and the user gets a toast only when there never was one.
        com.zalnotix.source.bean.AppBean bean = AppUtils.getAppBean(sourceId);
        if (bean != null) {
            LogUtils.log(TAG, "应用未下载：" + bean.name);
            appBean = new AppBean();
            appBean.force = bean.force;
            appBean.icon = bean.icon;
            appBean.md5 = bean.md5;
            appBean.name = bean.name;
            appBean.packageName = bean.pkgName;
            appBean.url = bean.url;
            appBean.version = bean.versionCode;
        }

        if (appBean == null) {
            ToastUtils.showShort(String.format("获取不到该视频源(%1$s)", sourceId));
            return;
        }

        if (AppUtils.isApkDownloaded(sourceId)) {
            installApk(new File(AppUtils.getApkPath(sourceId)));
        } else {
            // Only a first launch earns the single automatic retry in onError.
            retryStage = isFirstLaunch ? 1 : 0;
            startInstall(appBean);
        }
    }

    private void installApk(File file) {
        // A failed or mismatched check deletes the file and reports it as a download failure that
        // was not cancelled.
        if (!matchesMd5(file)) {
            LogUtils.log(TAG, "md5 mismatch: " + file.getAbsolutePath());
            file.delete();
            view.showDownloadFailed(appBean, false);
            return;
        }
        String apkUniqueKey = AppUtils.buildUniqueKey(String.valueOf(appBean.version), appBean.name);
        // Stored under the bare package name, which is the key AppInstallReceiver later reads and
        // splits when the package is added.
        SpHelper.getInstance().putString(appBean.packageName, apkUniqueKey);
//        try to install package
        if (moreServiceSupported) {
            view.showInstalling();
            installSilently(file);
        } else {
            view.showInstallPrompt(file);
        }
    }

    private boolean matchesMd5(File file) {
        String expected = appBean.md5;
        // No expected hash means no check: a null or blank md5 always passes.
        if (expected == null || expected.trim().isEmpty()) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks, so the whole APK is never held in memory at once.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking turns the signed byte into 0..255 before formatting, so a byte of -1
                // becomes "ff" and not a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            LogUtils.log(TAG, "md5 check failed: " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void installSilently(final File file) {
        InstallUtils.INSTANCE.install(file.getAbsolutePath(), appBean.packageName, appBean.version,
                new InstallUtils.InstallListener() {
                    @Override
                    public void onResult(String pkg, boolean result, int returnCode) {
                        LogUtils.log(TAG, "result: " + result + "  code: " + returnCode);
                        // A failed install passes the file back to the view and reports the
                        // failure with the app's version and name.
                        if (result) {
                            view.showInstallSuccess();
                        } else {
                            view.showInstallFailed(file);
                            DplusReportHelper.reportInstallFailed(false, Integer.toString(appBean.version), appBean.name);
                        }
                    }
                });
    }
}
