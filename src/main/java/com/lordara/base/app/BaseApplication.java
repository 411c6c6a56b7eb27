/*
 * Application base that sets up shared services for each process and tracks activities and
 * foreground state for the app. init stores the static instance, main-thread handler and helper,
 * then branches on the process name. Channel, logging, storage, reporting and networking start on
 * the DataEngine2 executor in every process. P2P and update start in the main and ":v" processes.
 * Location, lifecycle callbacks, debug tools, TV layout and runOnce start only in the main
 * process. After each pause a timed task decides whether the app left the foreground. Static
 * getters fall back to BaseApplicationLike while sInstance is unset.
 */
package com.lordara.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.lordara.base.DownloadDirCleaner;
import com.lordara.base.codec.CryptoUtil;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.AppUtils;
import com.lordara.base.device.ChannelUtils;
import com.lordara.base.device.MetaDataUtils;
import com.lordara.base.device.ProcessUtils;
import com.lordara.base.device.sp.SpManager;
import com.lordara.base.device.sp.SpStore;
import com.lordara.base.location.LocationFetcher;
import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.cache.HttpCacheManager;
import com.lordara.base.uimonitor.UiMonitor;
import com.lordara.base.version.VersionManager;
import com.zalnotix.base.push.PushManager;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.EventReporterConfig;
import com.zalnotix.p2p.P2PManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Application基类
 */
public abstract class BaseApplication extends Application implements
        Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BaseApplication";
    /**
     * Cached pool handed out through getCacheThreadPool, separate from the executor used for
     * startup work.
     */
    private static final ExecutorService CACHE_THREADPOOL = Executors.newCachedThreadPool();
    private static BaseApplication sInstance;
    private static Handler sHandler;
    /**
     * Result of the report check for the last created and resumed activity; starts true and is
     * recomputed in onActivityResumed.
     */
    private static boolean sIsReportPage = true;
    // DEBUG 日志
    private static boolean sIsDebug;
    // 是否在前台(即当前页面是否在手机屏幕前)
    private static volatile boolean sIsForeground;
    private static ApplicationHelper sApplicationHelper;
    /**
     * Points at DataEngine2.executor; startup tasks and each foreground check are submitted here
     * and share it with that class's other work.
     */
    private final ExecutorService SINGLE_THREADPOOL = DataEngine2.executor;
    /**
     * Minimum wait, in milliseconds, between a pause and the background decision.
     */
    private static final long CHECK_APP_FG_TIME = 2000L;
    /**
     * Set on each activity creation and consumed by the next resume, so the report check and title
     * run once per created activity rather than on every resume.
     */
    private boolean mCanReportPage;
    /**
     * Copy-on-write list, so clearActivities can iterate while lifecycle callbacks add or remove
     * entries.
     */
    private static CopyOnWriteArrayList<Activity> sActivities = new CopyOnWriteArrayList<>();
    /**
     * True from a pause until the next resume; read by the foreground check on the executor
     * thread, hence volatile.
     */
    private volatile boolean mPaused;
    /**
     * Pending foreground check, cancelled whenever a later pause or a resume supersedes it.
     */
    private Future mCheckAppForegroundFuture;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        sInstance = this;
        // Both the current thread and threads without their own handler report uncaught exceptions
        // to CrashHandler.
        Thread.currentThread().setUncaughtExceptionHandler(CrashHandler.INSTANCE);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.INSTANCE);
        sIsDebug = AppUtils.isDebuggable(this);
        sHandler = new WeakHandler(this);
        // Must be set before the background task below runs, since that task reads channel,
        // network, reporter and push settings from it.
        sApplicationHelper = initApplicationListener();
        // 区分当前所在进程
        final String packageName = getPackageName();
        final String currentProcessName = ProcessUtils.getCurrentProcessName(this);
        // The secondary process name is the package name plus ":v"; e.g. "com.app" gives
        // "com.app:v".
        String vProcessName = packageName + ":v";
        final boolean isMainProcess = TextUtils.equals(packageName, currentProcessName);
        final boolean isVProcess = TextUtils.equals(vProcessName, currentProcessName);

        final BaseApplication application = this;
        // Queued in every process; the channel is set first, and the network target is initialized
        // before push setup, which reads its host status.
        SINGLE_THREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                //初始化渠道信息
                ChannelUtils.setChannel(sApplicationHelper.getChannelId());
                //初始化调试logger
                DebugLogger.init(application);
                //初始化本地存储服务
                getSpManager();
                // 获取http请求配置
                RequestManager.RequestConfig requestConfig = sApplicationHelper.getNetworkConfig();
                String hostName;
                // Host status 2 uses the configured host name; otherwise the Hw channel uses a
                // fixed host and every other channel uses the config path.
                if (requestConfig.getHostStatus() == 2) {
                    hostName = requestConfig.getHostName();
                } else {
                    if (ChannelUtils.isHwChannel()) {
                        hostName = "service.example";
                    } else {
                        hostName = requestConfig.getPath();
                    }
                }
                // 初始化页面统计服务
                EventReporter.getInstance().init(application, new EventReporterConfig(
                        sIsDebug ? 5000L : 0L,
                        sApplicationHelper.getReporter(),
                        "",
                        !sApplicationHelper.isReportDisabled(),
                        requestConfig.isCacheEnabled(),
                        hostName));
                //初始化网络请求服务
                RequestManager.getTarget().init(application, requestConfig);

                DebugLogger.debug(TAG, "the procee isMain :  " + isMainProcess);
                if (isMainProcess) {
                    initPushService(requestConfig, application);
                }


            }
        });
        // The main process turns P2P sharing on and the ":v" process turns it off; both then
        // initialize P2P and the update service.
        if (isMainProcess || isVProcess) {
            if (isMainProcess) {
                P2PManager.INSTANCE.isShare(true);
            } else {
                P2PManager.INSTANCE.isShare(false);
            }
            P2PManager.INSTANCE.init(this);
            // 初始化更新
            initUpdateService(this);
        }
        if (isMainProcess) {

            // Second task on the same executor, queued after the common startup task.
            SINGLE_THREADPOOL.execute(new Runnable() {
                @Override
                public void run() {
                    // 初始化定位服务
                    initLocationService(application);
                    DeviceUuid.getUuid(application);
                    if (sApplicationHelper.isExtraServiceEnabled()) {
                        DownloadDirCleaner.clearDownloads(application);
                    }


                }
            });

            // Callbacks are registered only here, so activity list, foreground flag and
            // page-report state are tracked only in the main process.
            registerActivityLifecycleCallbacks(this);
            initDebugService(this);

            com.zalnotix.tvlayout.TvLayoutUtils.init(this);

            runOnce();
        }
    }

    private void initLocationService(BaseApplication application) {
        // No location request is made when the helper returns no location config.
        if (sApplicationHelper.getLocationConfig() != null) {
            LocationFetcher.getInstance().locate(application,
                    sApplicationHelper.getLocationConfig());
        }
    }

    private void initDebugService(BaseApplication application) {
        // Stetho and UI monitoring run only when the app is debuggable.
        if (sIsDebug) {
            Stetho.initializeWithDefaults(application);
            UiMonitor.get(application).start();
        }
    }

    private void initUpdateService(BaseApplication application) {
        if (!sApplicationHelper.isUpdateEnabled()) {
            return;
        }
        VersionManager.getInstance().init(application);
    }

    /**
     * Push is skipped when there is no push config or the meta-data host prefix is empty.
     */
    private void initPushService(RequestManager.RequestConfig requestConfig, BaseApplication application) {
        if (sApplicationHelper.getPushConfig() == null) {
            return;
        }
        String pushHostPath = MetaDataUtils.getMetaString(application,
                Cipher.decrypt(false, "", CryptoUtil.CryptoKey.forMode(3)), "");
        if (TextUtils.isEmpty(pushHostPath)) {
            return;
        }

        int hostStatus = RequestManager.getTarget().getHostStatus();
        String requestPath;
        // Host status 2 uses the host name, any other status the path.
        if (hostStatus == 2) {
            requestPath = requestConfig.getHostName();
        } else {
            requestPath = requestConfig.getPath();
        }

        StringBuilder hostBuilder = new StringBuilder(pushHostPath);
        hostBuilder.append(".");

        // e.g. prefix "push" with caching off and path "api.example.com" gives host
        // "push.api.example.com"; with caching on and a non-empty hostProperty, that property
        // replaces the path.
        boolean cache = requestConfig.isCacheEnabled() && !TextUtils.isEmpty(RequestManager.hostProperty);

        hostBuilder.append(cache ? RequestManager.hostProperty : requestPath);

        // Kept in a field because the foreground check passes this builder to PushManager again
        // after every pause; status 1 marks push as offline.
        mPushBuilder =
                new PushManager.PushConfigBuilder()
                        .setHost(hostBuilder.toString())
                        .setChannelId(MetaDataUtils.getMetaInt(application, "PUSH_ID", 0))
                        .setConfig(sApplicationHelper.getPushConfig())
                        .setOffline(hostStatus == 1);

        PushManager.getInstance().init(application, mPushBuilder);
    }

    private PushManager.PushConfigBuilder mPushBuilder;

    public abstract ApplicationHelper initApplicationListener();

    @Override
    public void onTerminate() {
        if (sIsDebug) {
            UiMonitor.release();
        }
        super.onTerminate();
    }

    /**
     * 在主线程里运行任务
     *
     * @param task 需要在主线程里运行的任务
     */
    public static void runOnUiThread(Runnable task) {
        // Posts run on the main looper held by sHandler, or BaseApplicationLike's handler before
        // init.
        getHandler().post(task);
    }

    /**
     * 延迟在主线程里运行任务
     *
     * @param task  需要在主线程里运行的任务
     * @param delay 延迟时间（毫秒）
     */
    public static void postDelayed(Runnable task, long delay) {
        getHandler().postDelayed(task, delay);
    }

    /**
     * 获取线程池
     *
     * @return 线程池
     */
    public static ExecutorService getCacheThreadPool() {
        return CACHE_THREADPOOL == null ? BaseApplicationLike.getCacheThreadPool() : CACHE_THREADPOOL;
    }

    /**
     * 获取主线程Handler
     *
     * @return 主线程Handler
     */
    public static Handler getHandler() {
        return sHandler == null ? BaseApplicationLike.getHandler() : sHandler;
    }

    /**
     * 获取当前的应用
     *
     * @return 应用实例
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Application getContext() {
        return sInstance == null ? BaseApplicationLike.getContext() : sInstance;
    }

    /**
     * 清除所有已记录到的Activity实例。
     */
    public synchronized static void clearActivities() {
        // When this class is not the running application the call is delegated; otherwise each
        // recorded activity not already finishing is finished and the list emptied. Class-level
        // synchronized.
        if (sInstance == null) {
            BaseApplicationLike.clearActivities();
        } else {
            for (Activity activity : sActivities) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            sActivities.clear();
        }
    }

    public synchronized static SpStore getSpBase() {
        // Private shared-preferences store named "SP_BASE" from the common SpManager.
        return getSpManager().getStore(getContext(), "SP_BASE",
                Context.MODE_PRIVATE, false);
    }

    public synchronized static SpManager getSpManager() {
        return AppUtils.getSpManager(getContext());
    }


    // 只在主进程初始化时运行一次
    protected void runOnce() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DebugLogger.debug(TAG, "onLowMemory.........");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DebugLogger.debug(TAG, activity.getLocalClassName() + ".onActivityCreated() invoked.");
        mCanReportPage = true;
        // Every created activity is recorded until onActivityDestroyed removes it.
        sActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        DebugLogger.debug(TAG, "onActivityResumed");
        mPaused = false;
        sIsForeground = true;
        // A resume cancels the pending check, so a pause followed by a resume within two seconds
        // never reaches the background decision.
        if (mCheckAppForegroundFuture != null && !mCheckAppForegroundFuture.isCancelled()) {
            mCheckAppForegroundFuture.cancel(true);
        }
        if (mCanReportPage) {
            mCanReportPage = false;
            sIsReportPage = canReportPage(activity);
            if (sIsReportPage) {
                // A reported page must extend BaseActivity; any other activity makes this callback
                // throw ClassCastException.
                if (!(activity instanceof BaseActivity)) {
                    throw new ClassCastException("This Activity is not extends com.lordara.base" +
                            ".app.BaseActivity.");
                }
                BaseActivity baseActivity = (BaseActivity) activity;
                String pageName = baseActivity.getPageName();
                if (TextUtils.isEmpty(pageName)) {
                    pageName = "";
                }
                StringBuilder builder = new StringBuilder(pageName);
                String params = "";
                Map<String, Object> pageParams = baseActivity.getPageParams();
                if (pageParams != null && !pageParams.isEmpty()) {
                    try {
                        params = EventReporter.GSON.toJson(pageParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Title becomes page name, "*", then the params as JSON; e.g. page "Home" with
                // {id=3} gives Home*{"id":3}, and without params "Home*". A failed JSON conversion
                // leaves the params part empty.
                builder.append("*").append(params);
                activity.setTitle(builder.toString());
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause restarts the two-second foreground check.
        checkAppForeground();
        DebugLogger.debug(TAG, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugLogger.debug(TAG, activity.getLocalClassName() + ".onActivityDestroyed() invoked.");
        sActivities.remove(activity);
    }

    /**
     * 当前是否为Debug版本
     *
     * @return true 为Debug版本，false 否则
     */
    public static boolean isDebug() {
        return sInstance == null ? BaseApplicationLike.isDebug() : sIsDebug;
    }

    /**
     * 当前是否为前台
     *
     * @return true 为前台，false 否则
     */
    public static boolean isForeground() {
        return sInstance == null ? BaseApplicationLike.isForeground() : sIsForeground;
    }

    private void checkAppForeground() {
        mPaused = true;
        if (mCheckAppForegroundFuture != null && !mCheckAppForegroundFuture.isCancelled()) {
            mCheckAppForegroundFuture.cancel(true);
        }
        // The submitted Future is kept so a resume or the next pause can cancel it.
        mCheckAppForegroundFuture = SINGLE_THREADPOOL.submit(mCheckAppForeground);
    }

    private Runnable mCheckAppForeground = new Runnable() {
        @Override
        public void run() {
            // Uptime-based start time, so the wait does not count deep sleep.
            long start = SystemClock.uptimeMillis();
            // Push init and cache flush run on every check, before the wait.
            PushManager.getInstance().init(getInstance(), mPushBuilder);
            HttpCacheManager.getInstance().flush();
            // Runs at least CHECK_APP_FG_TIME
            long waitTime = CHECK_APP_FG_TIME;
            boolean interrupted = false;
            do {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    // Indicate just now we are interrupted, then continue to sleep.
                    interrupted = true;
                }
                // Remaining time is recomputed from the start, so an interrupt only shortens
                // nothing; e.g. interrupted after 1500 ms, the loop sleeps the remaining 500 ms.
                waitTime = start + CHECK_APP_FG_TIME - SystemClock.uptimeMillis();
            } while (waitTime > 0);

            // An interrupted run, normally from cancel(true) after a resume or newer pause, skips
            // the decision and leaves the flag as it was.
            if (interrupted) {
                // Above causes this thread interrupted flag be cleared.
                // So we should consider interrupted flag.
                Thread.currentThread().interrupt();
            } else if (sIsForeground && mPaused) {
                // 暂停后仍未恢复，检查APP是否真的退到后台
                boolean isAppForeground = com.jaredrummler.android.processes.AndroidProcesses.isMyProcessInTheForeground();
                DebugLogger.debug(TAG, "App isFg = " + isAppForeground);
                if (isAppForeground) {
                    sIsForeground = true;
                    DebugLogger.debug(TAG, "App still foreground");
                } else {
                    // Only this branch marks the app as background and clears reporter events.
                    sIsForeground = false;
                    // Stop deliver report if app went background.
                    EventReporter.getInstance().clear();
                    DebugLogger.debug(TAG, "App went background");
                }

            } else {
                // Runs when not interrupted and the flag was already false or a resume cleared
                // mPaused; the flag is set to true.
                sIsForeground = true;
                DebugLogger.debug(TAG, "App still foreground");
            }
        }
    };

    /**
     * Built in onCreate on the main thread, so its posts run on the main looper; plain messages
     * are ignored.
     */
    private static final class WeakHandler extends Handler {

        private WeakReference<BaseApplication> activityRef;

        WeakHandler(BaseApplication activity) {
            activityRef = new WeakReference<BaseApplication>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * 获取APP的配置helper信息
     *
     * @return ApplicationHelper
     */
    public static ApplicationHelper getApplicationHelper() {
        // Before init, the helper comes from BaseApplicationLike.
        return sApplicationHelper == null ? BaseApplicationLike.getApplicationHelper() : sApplicationHelper;
    }

    public static boolean isReportPage() {
        return sInstance == null ? BaseApplicationLike.isReportPage() : sIsReportPage;
    }

    /**
     * 判断当前窗口是否可以进行页面上报，如果Application初始化了页面统计例外页面，则交由Application决定是否上报。
     *
     * @param activity 向Application传递的当前进行中activity实例
     * @return 是否可以进行页面上报
     */
    private boolean canReportPage(Activity activity) {
        // isInstance also matches subclasses of an ignored class; a null or empty array lets every
        // page report.
        Class[] ignoredClasses = sApplicationHelper.getIgnoredPageClasses();
        if (ignoredClasses != null && ignoredClasses.length > 0) {
            for (Class clazz : ignoredClasses) {
                if (clazz.isInstance(activity)) {
                    DebugLogger.info(TAG, "It can not report this page when it is " + clazz.getSimpleName());
                    return false;
                }
            }
        }
        return true;
    }
}
