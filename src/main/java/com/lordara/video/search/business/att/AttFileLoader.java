/*
 * Downloads, verifies and unpacks the activity's resource zip into an "Att" directory under the
 * app cache, and serves images from it. loadAttPackage works on the shared executor. If the zip
 * path saved under "AttSourcePath" still exists and its MD5 matches, it posts AttEvent and reports
 * success without downloading. Otherwise it wipes the directory and downloads again, posting
 * progress as AttDownloadEvent. The finished zip is unzipped on the executor, and the outcome goes
 * to the ResultListener and, on success, to AttEvent subscribers. The zip is saved into the same
 * directory that is unpacked into and cleared.
 */
package com.lordara.video.search.business.att;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.lordara.base.device.FileUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.ZipUtils;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.event.AttDownloadEvent;
import com.lordara.video.search.data.event.AttEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AttFileLoader {

    /**
     * "<cache dir>/Att"; it holds both the downloaded zip and its unpacked images.
     */
    private String cachePath;
    /**
     * Set by loadAttPackage; a null argument keeps the listener from an earlier call.
     */
    private ResultListener listener;

    public AttFileLoader() {
        // The constructor creates the directory so later downloads and unzips have a target.
        this.cachePath = MainApplication.getContext().getCacheDir().getAbsolutePath() + File.separator + "Att";
        LogUtils.log("AttFileLoader", "mAttPath = " + cachePath);
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void loadAttPackage(final String url, final String md5, ResultListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        MainApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String srcPath = SpHelper.getInstance().getString("AttSourcePath");
                if (!TextUtils.isEmpty(srcPath)) {
                    File file = new File(srcPath);
                    // The cached zip counts only if it still exists and hashes to the expected
                    // md5; a different package falls through to a fresh download.
                    if (file.exists() && Md5Utils.md5File(file).equals(md5)) {
                        EventBus.getDefault().post(new AttEvent());
                        notifyResult(true, "已经存在缓存过的数据");
                       return;
                    }
                }
                downloadPackage(url, md5);
            }
        });
    }

    private void notifyResult(final boolean isOk, final String msg) {
        if (listener != null) {
            // Keeps the callback off the main thread by handing it to the executor when called
            // there. AttPresenterImpl.onResult can sleep for 30 s, so it must not run on the main
            // thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainApplication.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(isOk, msg);
                    }
                });
            } else {
                listener.onResult(isOk, msg);
            }
        }
    }

    private void downloadPackage(final String url, final String md5) {
        // Deletes everything first, including images from the previous package, so old and new
        // files never mix. Until the unzip finishes, loadImage returns null.
        clearCache();
        FileDownloadManager.getTask(url).setMd5(md5).setSaveDir(cachePath).addListener(new DownloadListener() {
            @Override
            public void onStatusChanged(FileDownloader fileDownloader, int progress) {
                EventBus.getDefault().post(new AttDownloadEvent(progress));
            }

            @Override
            public void onError(FileDownloader downloader, String url, Exception exception, boolean force) {
                // Dropping the session's activity info makes isAttPeriod() false and makes
                // AttPresenterImpl.onResult treat the load as failed.
                Session.setActivityInfo(null);
                String errMsg = "下载资源包失败, Url: " + url + ", Exception = " + exception.toString();
                // An MD5 mismatch replaces the generic message with one that names the expected
                // md5.
                if (exception instanceof MD5Error) {
                    errMsg = "MD5校验失败, md5: " + md5 + ", Url: " + url;
                }
                notifyResult(false, errMsg);
                SpHelper.getInstance().putString("AttStatus", "下载资源包失败");
                LogUtils.log("AttFileLoader", "downloadAttPkg onFailure: " + url);
                DplusReportHelper.reportLotteryDownloadFailed(errMsg);
            }

            @Override
            public void onMessage(FileDownloader fileDownloader, String message) {

            }

            @Override
            public void onFinished(final FileDownloader fileDownloader, final File file, boolean fromCache, int resCode) {
                // Unzipping is handed to the executor instead of running inside the download
                // callback.
                MainApplication.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (unzipFile(file)) {
                            // The zip path is saved only after a successful unzip, so the shortcut
                            // in loadAttPackage only accepts packages that were unpacked.
                            SpHelper.getInstance().putString("AttSourcePath", file.getAbsolutePath());
                            EventBus.getDefault().post(new AttEvent());
                            notifyResult(true, "解压资源包成功");
                        } else {
                            notifyResult(false, "解压资源包失败");
                            LogUtils.log("AttFileLoader", "unZipFile failed");
                            // A failed unzip also wipes the partial files, so the next attempt
                            // starts from an empty directory.
                            clearCache();
                            DplusReportHelper.reportLotteryUnzipFailed("解压资源包失败");
                        }
                    }
                });
            }
        });
    }

    private boolean unzipFile(File zipFile) {
        LogUtils.log("AttFileLoader", "unZipFile: " + zipFile);

        boolean result = false;
        // A null or missing zip returns false without calling ZipUtils.
        if (zipFile != null && zipFile.exists()) {
            result = ZipUtils.unzip(zipFile, cachePath, null);
        }
        return result;
    }


    public Bitmap loadImage(String name) {
        // Tries "<cachePath>/<name>.png", then ".jpg", and returns null if neither decodes. For
        // example, "activity_window_ing" tries activity_window_ing.png first.
        Bitmap bitmap = BitmapFactory.decodeFile(cachePath + File.separator + name + ".png");
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(cachePath + File.separator + name + ".jpg");
        }
        return bitmap;
    }


    /**
     * Deletes and recreates the directory; if it does not exist, nothing is created.
     */
    public void clearCache() {
        File file = new File(cachePath);
        if (file.exists()) {
            FileUtils.deleteFile(file);
            file.mkdirs();
        }
    }

    /**
     * Receives success or failure plus a message; loadAttPackage is the only call that sets it.
     */
    public interface ResultListener {
        void onResult(boolean result, String msg);
    }

}
