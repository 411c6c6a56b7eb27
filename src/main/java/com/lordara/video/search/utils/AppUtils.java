/*
 * Keeps a process-wide catalogue of AppBean entries. The catalogue is held both as a list and as
 * an id-keyed SparseArray, filled by setApps or lazily by getAppBean from MultiSource's cached
 * apps and then its network policy request. Lookups by id feed package names, version codes,
 * install checks against the PackageManager, and the SharedPreferences key under which a
 * downloaded APK path is kept. downloadApps pre-downloads, over P2P only, each catalogue app that
 * isDownloadNeeded approves in pre-download mode, and re-attaches its listener after failures
 * through a per-id counter; download serves on-demand requests with caching enabled. The static
 * downloading flag blocks repeat batches until resetDownloading clears it, and playVideo opens
 * SkipActivity telling it whether a verified APK is already cached.
 */
package com.lordara.video.search.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.ui.SkipActivity;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.request.SourceController;
import com.zalnotix.source.request.SourceSorter;
import com.zalnotix.videobase.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App工具类
 */
public class AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * Only added to or overwritten by setApps, never cleared, so ids from an earlier list stay
     * resolvable after a new list replaces apps.
     */
    private static SparseArray<AppBean> appsById = new SparseArray<>();
    private static List<AppBean> apps = new ArrayList<>();
    private static boolean downloading = false;
    /**
     * Attempts per app id, kept across downloadApps batches; an id with no entry reads as 0.
     */
    private static SparseIntArray retryCounts = new SparseIntArray();

    /**
     * Replaces the list but merges into appsById rather than rebuilding it; shares the class lock
     * with downloadApps.
     */
    public synchronized static void setApps(List<AppBean> _apps) {
        apps = _apps;
        for (AppBean bean : apps) {
            appsById.put(bean.id, bean);
        }
    }

    /**
     * 下载配置文件中的app
     */
    public synchronized static void downloadApps() {
        // A batch already started (the flag stays true until resetDownloading) or an empty
        // catalogue ends the call here; apps is filled only by setApps, called directly or through
        // getAppBean.
        if (downloading || apps.isEmpty()) {
            LogUtils.log(TAG, "isDownloading || apps.isEmpty()");
            return;
        }
        downloading = true;
        FileDownloadManager.setMaxRunningCount(1);
        for (final AppBean bean : apps) {
            if (shouldPreDownload(bean.id)) {
                // The attempt is counted before it starts, so the first failure sees a count of 1.
                int count = retryCounts.get(bean.id);
                retryCounts.put(bean.id, count + 1);
                downloadInternal(bean.id, new DownloadListener() {
                    @Override
                    public void onStatusChanged(FileDownloader task, int statusCode) {
                        //do nothing
                    }

                    @Override
                    public void onFinished(FileDownloader task, File file, boolean fromCache, int createTime) {
                        // Stores the file path under the same pkgName+pkgName key that getApkPath
                        // reads, which is how isApkDownloaded later finds the cached APK.
                        SpHelper.getInstance().putString(AppUtils.getCacheKey(bean.id), file.getAbsolutePath());
                    }

                    @Override
                    public void onError(FileDownloader task, String msg, Exception e, boolean isResumeable) {
                        int count = retryCounts.get(bean.id);
                        // Trace: counts 1, 2 and 3 each re-attach this listener and bump the
                        // count, reaching 4, so a fourth failure stops. A null task, as
                        // downloadInternal passes for an unknown id, is never retried, and since
                        // retryCounts persists a later batch starts from the old count.
                        if (count <= 3 && task != null) {
                            retryCounts.put(bean.id, ++count);
                            LogUtils.log(TAG, "download retry:appId=" + bean.id + ", count=" + count);
                            task.addListener(this);
                        }

                        // Reported on every error, including ones followed by a retry.
                        final String exception = "Exception = " + e.toString();
                        //上报事件：应用安装与下载失败
                        DplusReportHelper.reportInstallDownloadFailed(msg, bean.versionCode, bean.name, exception);
                    }

                    @Override
                    public void onMessage(FileDownloader task, String msg) {
                        //do nothing
                    }
                }, true);
            }
        }
    }

    /**
     * Must match the key built in getApkPath; for package "a.b" the key is "a.ba.b", and an
     * unknown id yields an empty string.
     */
    public static String getCacheKey(int appId) {
        String pkgName = getPkgName(appId);
        return pkgName + pkgName;
    }

    /**
     * Two calls within the same millisecond with the same model and sn return equal keys.
     */
    public static String buildUniqueKey(String model, String sn) {
        return System.currentTimeMillis() + "_" + model + "_" + sn;
    }

    public static String getPkgName(int appId) {
        AppBean appBean = getAppBean(appId);
        return appBean != null ? appBean.pkgName : "";
    }

    public static String getAppName(int appId) {
        AppBean appBean = getAppBean(appId);
        return appBean != null ? appBean.name : "";
    }

    /**
     * Falls back in order: memory map, MultiSource's cached apps, then an asynchronous policy
     * request. The request's result lands through its callback after this method returns, so a
     * first call with nothing cached still returns null and only later calls see the loaded
     * entries.
     */
    public static AppBean getAppBean(final int appId) {
        if (appsById.size() <= 0) {
            //内存中没有，则从缓存中去取
            setApps(MultiSource.INSTANCE.getSourceApps());
        }
        if (appsById.size() <= 0) {
            //缓存中也没有，则去网络申请
            MultiSource.INSTANCE.reqPolicy(new SourceController.SourceListener() {
                @Override
                public void onAppsLoaded(List<AppBean> apps) {
                    if (apps != null && !apps.isEmpty()) {
                        setApps(apps);
                    }
                }

                @Override
                public void onRequestError(String op, int errorCode, HttpError error) {
                    List<AppBean> apps = MultiSource.INSTANCE.getSourceApps();
                    if (apps != null && !apps.isEmpty()) {
                        setApps(apps);
                    }
                }
            });
        }
        return appsById.get(appId);
    }

    /**
     * Clears the batch flag so downloadApps can run again, and cancels every task in
     * FileDownloadManager.
     */
    public static void resetDownloading() {
        downloading = false;
        FileDownloadManager.cancelAll();
    }

    /**
     * 下载apk
     *
     * @param appId    应用Id
     * @param listener 下载状态回调
     */
    public static void download(final int appId, DownloadListener listener) {
        downloadInternal(appId, listener, false);
    }

    /**
     * 下载资源
     *
     * @param appId       资源应用Id
     * @param listener    下载状态回调
     * @param forPreCache 是否通过下载进行预缓存
     */
    private static void downloadInternal(final int appId, DownloadListener listener, boolean forPreCache) {
        // An unknown id is reported through onError with a null task and an empty message, and no
        // download is set up.
        AppBean bean = getAppBean(appId);
        if (null == bean) {
            if (null != listener) {
                listener.onError(null, "", new Exception("视频源信息为空"), false);
            }
            return;
        }

        LogUtils.log(TAG, "[" + bean.name + "]需要下载,包名：" + bean.pkgName);

        FileDownloader fileDownloader = FileDownloadManager.getTask(bean.url)
                .setPackageName(bean.pkgName);
        // Pre-cache mode downloads only over P2P and needs P2P parameters for the app; without
        // them it returns without calling the listener. On-demand mode enables the cache instead.
        if (forPreCache) {
            P2PParams p2pParams = MultiSource.INSTANCE.getP2PParams(appId);
            if (p2pParams == null) {
                LogUtils.log(TAG, "p2p参数为空，不执行预下载");
                return;
            }
            LogUtils.log(TAG, p2pParams.toString());
            fileDownloader.setP2pParams(p2pParams).setP2pOnly(true);
        } else {
            fileDownloader.setCacheEnabled(true);
        }
        // The listener is attached only after the downloader is fully configured.
        fileDownloader.addListener(listener);
    }

    private static boolean shouldPreDownload(int appId) {
        return isDownloadNeeded(appId, true);
    }

    /**
     * Checks only that some video's id has an AppBean in the catalogue; installed packages are not
     * consulted. A null or empty list gives false.
     */
    public static boolean hasInstalledApp(List<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return false;
        }
        for (VideoInfo videoInfo : videoInfos) {
            if (getAppBean(videoInfo.id) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the top video after SourceSorter ordering is considered, so an unknown or missing app
     * there returns null even when later videos would qualify. With force set and versionCode 120,
     * an installed 118 yields null; without force, -1 makes isInstalledAtVersion check presence
     * only.
     */
    public static VideoInfo getFirstAvailableVideo(List<VideoInfo> videoInfos) {
        videoInfos = SourceSorter.sortVideos(videoInfos);
        if (videoInfos == null || videoInfos.isEmpty()) {
            return null;
        }
        AppBean appBean = getAppBean(videoInfos.get(0).id);
        if (appBean == null) {
            return null;
        }
        int minVersion = -1;
        if (appBean.force) {
            minVersion = appBean.versionCode;
        }
        if (isInstalledAtVersion(appBean.id, minVersion)) {
            return videoInfos.get(0);
        }
        return null;
    }

    /**
     * Returns true only when SkipActivity starts for an APK not yet cached. A cached APK starts it
     * with IsDownloaded true and returns false; while MainApplication reports another download, a
     * toast is shown and nothing starts.
     */
    public static boolean playVideo(VideoInfoBean videoInfo) {
        boolean isFirst = false;
        int id = videoInfo.appInfo.id;

        Application context = MainApplication.getContext();
        if (isApkDownloaded(id)) {
            String apkFilePath = getApkPath(id);
            if (!TextUtils.isEmpty(apkFilePath)) {
                startSkipActivity(context, videoInfo, true);
            }
        } else {
            if (MainApplication.hasAppDownloading()) {
                ToastUtils.showShort("当前有其他播放软件正在下载中，请稍后再试");
            } else {
                startSkipActivity(context, videoInfo, false);
                isFirst = true;
            }
        }

        return isFirst;
    }

    private static void startSkipActivity(Context context, VideoInfoBean videoInfo, boolean isDownloaded) {
        // Clears the stored SkipVideoId before every launch.
        SpHelper.getInstance().remove("SkipVideoId");
        Intent skipIntent = new Intent(context, SkipActivity.class);
        // The context is the Application, not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        skipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        skipIntent.putExtra("VideoInfoBean", videoInfo);
        skipIntent.putExtra("IsDownloaded", isDownloaded);
        context.startActivity(skipIntent);
    }

    /**
     * 是否已安装某个版本软件
     */
    public static boolean isInstalledAtVersion(int appId, int targetVersion) {
        // A targetVersion of zero or below checks presence only; above zero the installed
        // versionCode must be at least targetVersion. Unknown ids give false.
        boolean installed = false;
        AppBean bean = getAppBean(appId);
        if (bean != null) {
            if (targetVersion > 0) {
                PackageInfo info = getInstalledPackageInfo(bean.pkgName);
                if (info != null && info.versionCode >= targetVersion) {
                    installed = true;
                }
            } else {
                installed = PackageUtils.isPackageInstalled(MainApplication.getContext(), bean.pkgName);
            }
        }
        return installed;
    }

    /**
     * 软件是否安装
     *
     * @param appId        软件ID
     * @param minVersion   最低版本
     * @param targetVersion 目标版本
     * @return -1 未知，0 未安装，1 已安装，2 低于最低版本，3 不低于最低版本但低于目标版本，4 不低于目标版本
     */
    public static int getInstallState(int appId, int minVersion, int targetVersion) {
        // Trace with minVersion 100 and targetVersion 120: installed 90 gives 2, 110 gives 3, 130
        // gives 4. A minVersion of zero or below stops at 1, as does a failed PackageInfo lookup;
        // an unknown id stays -1, and when targetVersion is below minVersion the value 3 cannot
        // occur.
        int installState = -1;
        AppBean bean = getAppBean(appId);
        if (bean != null) {
            if (PackageUtils.isPackageInstalled(MainApplication.getContext(), bean.pkgName)) {
                installState = 1;
                if (minVersion > 0) {
                    PackageInfo info = getInstalledPackageInfo(bean.pkgName);
                    if (info != null) {
                        if (info.versionCode >= minVersion) {
                            if (info.versionCode >= targetVersion) {
                                installState = 4;

                            } else {
                                installState = 3;
                            }
                        } else {
                            installState = 2;
                        }
                    }
                }

            } else {
                installState = 0;
            }
        }
        return installState;
    }

    /**
     * 是否需要下载
     */
    private static boolean isDownloadNeeded(int appId, boolean preDownload) {
        // Starts true, so an empty package name, which only logs, still counts as needing a
        // download.
        boolean needDownload = true;
        AppBean bean = getAppBean(appId);
        if (null == bean || TextUtils.isEmpty(bean.url)) {
            needDownload = false;
            LogUtils.log(TAG, "app is null");

        } else if (TextUtils.isEmpty(bean.pkgName)) {
            LogUtils.log(TAG, "packName is empty");

        } else {
            PackageInfo packageInfo = getInstalledPackageInfo(bean.pkgName);
            // Not installed: a download is needed unless a cached APK already passes
            // isApkDownloaded.
            if (packageInfo == null) {
                //判断是否存在缓存，防止反复下载
                if (isApkDownloaded(bean.id)) {
                    needDownload = false;
                }
            } else if (preDownload) {
                //预下载时，只有强升的应用才提前下载
                if (!bean.force) {
                    needDownload = false;
                } else if (packageInfo.versionCode >= bean.versionCode) {
                    // Forced and already at or above bean.versionCode means nothing to
                    // pre-download; forced with bean 120 and installed 118 stays true.
                    needDownload = false;
                }
            } else {
                //id为6的应用，已安装版本不低于50619即无需下载
                if (appId == 6) {
                    // For id 6 the fixed threshold 50619 replaces bean.versionCode.
                    if (packageInfo.versionCode >= 50619) {
                        needDownload = false;
                    }
                } else {
                    //如果是非预下载
                    if (packageInfo.versionCode >= bean.versionCode) {
                        // Example: installed 100 against bean.versionCode 120 leaves the result
                        // true.
                        needDownload = false;
                    }
                }
            }
        }
        return needDownload;
    }

    /**
     * 判断id对应的应用资源包是否已下载
     */
    public static boolean isApkDownloaded(int appId) {
        boolean exist = false;
        AppBean appInfo = getAppBean(appId);
        if (appInfo != null) {
            String apkPath = getApkPath(appId);
            File cacheFile = new File(apkPath);
            // The file must exist, be a regular file and match bean.md5 before it counts as
            // downloaded.
            if (cacheFile.exists() && cacheFile.isFile()
                    && Md5Utils.verifyMd5(apkPath, appInfo.md5)) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * 获取apk缓存路径
     */
    public static String getApkPath(int appId) {
        AppBean appInfo = getAppBean(appId);
        // Builds the same pkgName+pkgName key as getCacheKey.
        return appInfo == null ? "" : SpHelper.getInstance().getString(appInfo.pkgName + appInfo.pkgName);
    }

    public static int getVersionCode(int appId) {
        AppBean bean = getAppBean(appId);
        // -1 marks an unknown id.
        return bean == null ? -1 : bean.versionCode;
    }

    private static PackageInfo getInstalledPackageInfo(String pkgName) {
        PackageManager pm = MainApplication.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests no extra fields; NameNotFoundException, meaning the package is
            // absent, becomes null.
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return packageInfo;
    }
}
