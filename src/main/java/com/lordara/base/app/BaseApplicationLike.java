/*
 * Acts as the Tinker application delegate: it starts the app's shared services and tracks
 * activities and foreground state. onCreate calls init, which records the static instance and
 * application and installs Tinker only when initHotPatch returns a version. It then sets the crash
 * handler and gets the ApplicationHelper, whose settings drive the rest. Work is split by process:
 * channel, logging, event reporting, networking and main-process push run on DataEngine2.executor;
 * P2P and updates start in the main and ":v" processes; location, device id, cleanup, activity
 * callbacks, debug tools and runOnce run only in the main process. The static getters fall back to
 * BaseApplication until init has set these fields.
 */
package com.lordara.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.lordara.base.DownloadDirCleaner;
import com.lordara.base.codec.CryptoUtil;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.AppUtils;
import com.lordara.base.device.ChannelUtils;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.device.MetaDataUtils;
import com.lordara.base.device.ProcessUtils;
import com.lordara.base.device.sp.SpManager;
import com.lordara.base.device.sp.SpStore;
import com.lordara.base.hotpatch.HotPatchManager;
import com.lordara.base.location.LocationFetcher;
import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.cache.HttpCacheManager;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.uimonitor.UiMonitor;
import com.lordara.base.version.VersionManager;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.zalnotix.base.push.PushManager;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.EventReporterConfig;
import com.zalnotix.p2p.P2PManager;
import com.zalnotix.tvlayout.TvLayoutUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 描述：封装Application提供的公共方法<br/>
 */
public abstract class BaseApplicationLike extends DefaultApplicationLike
        implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BaseApplicationLike";
    private static String sHotpatchVersion;
    private static Handler sHandler;
    protected static Application sApplication;
    private static boolean sIsDebug;
    protected static BaseApplicationLike sInstance;
    private static ApplicationHelper sApplicationHelper;
    private static final ExecutorService CACHE_THREADPOOL = Executors.newCachedThreadPool();
    /**
     * This is DataEngine2's executor, so the startup tasks and the foreground checks queue
     * alongside that class's own work.
     */
    private final ExecutorService SINGLE_THREADPOOL = DataEngine2.executor;
    public static final String SP_BASE = "SP_BASE";
    /**
     * Stays true until canReportPage has checked the first resumed activity.
     */
    private static boolean sIsReportPage = true;
    /**
     * Volatile because onActivityResumed writes it on the main thread and mCheckAppForeground
     * writes it on the executor.
     */
    private static volatile boolean sIsForeground;
    /**
     * Set in checkAppForeground and cleared on resume; the delayed check asks for the process
     * state only if no activity has resumed by then.
     */
    private volatile boolean mPaused;
    /**
     * Last resumed activity, held weakly so that a finished activity can still be collected; the
     * force-patch dialog falls back to it.
     */
    WeakReference<Activity> currAty;
    private Future mCheckAppForegroundFuture;

    private static final long CHECK_APP_FG_TIME = 2000;//2 sec
    /**
     * Copy-on-write, so clearActivities can iterate and finish activities while the lifecycle
     * callbacks add and remove entries.
     */
    private static CopyOnWriteArrayList<Activity> sActivities = new CopyOnWriteArrayList<>();
    /**
     * Set in onActivityCreated and cleared on the next resume, so each activity is examined for
     * page reporting once rather than on every resume.
     */
    private boolean mCanReportPage;
    private PushManager.PushConfigBuilder mPushBuilder;

    public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Installs MultiDex in attach, before onCreate touches classes that may sit in secondary
        // dex files.
        MultiDex.install(base);
    }

    private void init() {
        final Application app = getApplication();
        sInstance = this;
        sApplication = app;
        //init hotpatch
        sHotpatchVersion = initHotPatch();
        // A null or empty version means Tinker is not installed for this start.
        if (!TextUtils.isEmpty(sHotpatchVersion)) {
            //安装Tinker
            HotPatchManager.install(this);
        }
        //异常捕捉
        Thread.currentThread().setUncaughtExceptionHandler(CrashHandler.INSTANCE);
        // Both the current thread's handler and the default handler are set, so crashes on the
        // startup thread and on other threads all reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.INSTANCE);
        sIsDebug = AppUtils.isDebuggable(app);
        sHandler = new WeakHandler(this);


        // Must be assigned before the executor tasks below are submitted, because they read
        // sApplicationHelper.
        sApplicationHelper = initApplicationListener();
        final String mainProcessName = app.getPackageName();
        final String currentProcessName = ProcessUtils.getCurrentProcessName(app);


        // Name of the ":v" process; for example, package "a.b" gives "a.b:v".
        String v_ProcessName = mainProcessName + ":v";
        final boolean isMainProcess = TextUtils.equals(mainProcessName, currentProcessName);
        final boolean isVProcess = TextUtils.equals(v_ProcessName, currentProcessName);

        SINGLE_THREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                ChannelUtils.setChannel(sApplicationHelper.getChannelId());
                DebugLogger.init(app);
                getSpManager();
                RequestManager.RequestConfig config = sApplicationHelper.getNetworkConfig();
                String host;
                // Status 2 uses the config's host name, the hw channel uses a fixed domain, and
                // every other case uses the config path.
                if (config.getHostStatus() == 2) {
                    host = config.getHostName();
                } else if (ChannelUtils.isHwChannel()) {
                    host = "atvapi.com";
                } else {
                    host = config.getPath();
                }
                // The first argument is 5000 in debuggable builds and 0 otherwise; reporting is on
                // unless the helper's isReportDisabled returns true.
                EventReporter.getInstance().init(app,
                        new EventReporterConfig(sIsDebug ? 5000 : 0,
                                sApplicationHelper.getReporter(),
                                sHotpatchVersion,
                                !sApplicationHelper.isReportDisabled(),
                                config.isCacheEnabled(),
                                host));
                RequestManager.getTarget().init(app, config);
                // Runs after RequestManager has been initialised, because initPushService reads
                // the target's host status and RequestManager.hostProperty.
                if (isMainProcess) {
                    initPushService(config, app);
                }

            }
        });
        if (isMainProcess || isVProcess) {
            // Sharing is enabled only in the main process; the ":v" process initialises P2P
            // without it.
            P2PManager.INSTANCE.isShare(isMainProcess);
            P2PManager.INSTANCE.init(app);
            initUpdateService(app);
        }
        if (isMainProcess) {
            SINGLE_THREADPOOL.execute(new Runnable() {
                @Override
                public void run() {
                    initLocationService(app);
                    DeviceUuid.getUuid(app);
                    if (sApplicationHelper.isExtraServiceEnabled()) {
                        DownloadDirCleaner.clearDownloads(app);
                    }
                    reportHotPatchEffect();
                }
            });
            // Callbacks are registered only here, so sActivities, currAty and the foreground flag
            // reflect only main-process activities.
            app.registerActivityLifecycleCallbacks(this);
            initDebugService(app);
            TvLayoutUtils.init(app);
            // Subclass hook, called once per main-process start after callbacks and debug tools
            // are set up.
            runOnce();
        }
    }

    private void initLocationService(Application app) {
        if (sApplicationHelper.getLocationConfig() != null) {
            LocationFetcher.getInstance().locate(app, sApplicationHelper.getLocationConfig());
        }
    }

    private void reportHotPatchEffect() {
        // The flag is cleared after result 2 is reported, so each successful patch is reported
        // once.
        if (HotPatchManager.getHotPatchSp().getBoolean("SP_HOTPATCH_IS_SUCCESS")) {
            HotPatchManager.reportResult(2);
            HotPatchManager.getHotPatchSp().putBoolean("SP_HOTPATCH_IS_SUCCESS", false);
        }
    }

    private void initDebugService(Application app) {
        if (sIsDebug) {
            Stetho.initializeWithDefaults(app);
            UiMonitor.get(app).start();
        }
    }

    private void initUpdateService(Application app) {
        if (sApplicationHelper.isUpdateEnabled()) {
            VersionManager.getInstance().init(app);
        }
    }

    private void initPushService(RequestManager.RequestConfig config, Application app) {
        if (sApplicationHelper.getPushConfig() != null) {
            // The app key is read from manifest meta-data under a decrypted key name; with no key,
            // push is not started and mPushBuilder stays null.
            String appKey = MetaDataUtils.getMetaString(app, Cipher.decrypt(false, "", CryptoUtil.CryptoKey.forMode(3)), "");
            if (!TextUtils.isEmpty(appKey)) {
                // The push host is the app key, a dot and the chosen host; for example, key "k"
                // and host "h" give "k.h".
                StringBuilder hostBuilder = new StringBuilder(appKey);
                hostBuilder.append(".");
                int hostStatus = RequestManager.getTarget().getHostStatus();
                String host;
                if (hostStatus == 2) {
                    host = config.getHostName();
                } else {
                    host = config.getPath();
                }
                // When caching is enabled, a non-empty RequestManager.hostProperty takes
                // precedence over both choices above.
                if (config.isCacheEnabled() && !TextUtils.isEmpty(RequestManager.hostProperty)) {
                    host = RequestManager.hostProperty;
                }
                hostBuilder.append(host);
                mPushBuilder = new PushManager.PushConfigBuilder()
                        .setHost(hostBuilder.toString())
                        .setChannelId(MetaDataUtils.getMetaInt(app, "PUSH_ID", 0))
                        .setConfig(sApplicationHelper.getPushConfig())
                        .setOffline(hostStatus == 1);
                PushManager.getInstance().init(app, mPushBuilder);
            }
        }
    }

    @Override
    public void onTerminate() {//仅运行在模拟器里
        if (sIsDebug) {
            UiMonitor.release();
        }
        super.onTerminate();
    }

    public static void runOnUiThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public static ExecutorService getCacheThreadPool() {
        // Each fallback to BaseApplication applies only while init has not yet set the matching
        // static.
        return CACHE_THREADPOOL == null ? BaseApplication.getCacheThreadPool() : CACHE_THREADPOOL;
    }

    /**
     * 私有的handler，用于发送主线程消息
     */
    public static Handler getHandler() {
        return sHandler == null ? BaseApplication.getHandler() : sHandler;
    }

    public static Application getContext() {
        return sApplication == null ? BaseApplication.getContext() : sApplication;
    }

    public static BaseApplicationLike getInstance() {
        return sInstance;
    }

    /**
     * Without an instance, this defers to BaseApplication. Otherwise it finishes every activity
     * that is not already finishing and empties the list; the later onActivityDestroyed removals
     * then find nothing.
     */
    public static synchronized void clearActivities() {
        if (sInstance == null) {
            BaseApplication.clearActivities();
        } else {
            for (Activity aty : sActivities) {
                if (aty != null && !aty.isFinishing()) {
                    aty.finish();
                }
            }
            sActivities.clear();
        }
    }

    /**
     * Goes through getContext, so it also works before init through the BaseApplication fallback.
     */
    public static synchronized SpStore getSpBase() {
        return getSpManager().getStore(getContext(), SP_BASE, Context.MODE_PRIVATE, false);
    }

    public static synchronized SpManager getSpManager() {
        return AppUtils.getSpManager(getContext());
    }

    public abstract String initHotPatch();

    public abstract ApplicationHelper initApplicationListener();

    protected void runOnce() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DebugLogger.debug(TAG, "onLowMemory.........");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DebugLogger.debug("BaseApplication", activity.getLocalClassName() + ".onActivityCreated() invoked.");
        mCanReportPage = true;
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
        currAty = new WeakReference<>(activity);
        // Resuming cancels a pending background check, so a quick switch between activities (one
        // pauses, the next resumes) does not count as leaving the foreground.
        if (mCheckAppForegroundFuture != null && !mCheckAppForegroundFuture.isCancelled()) {
            mCheckAppForegroundFuture.cancel(true);
        }
        if (mCanReportPage) {
            mCanReportPage = false;
            // When the page is ignored, the method returns here and also skips the force-patch
            // dialog check at the end.
            sIsReportPage = canReportPage(activity);
            if (!sIsReportPage) {
                return;
            }
            // Every activity that is reported must extend BaseActivity; any other type throws on
            // its first resume.
            if (activity instanceof BaseActivity) {
                BaseActivity baseAty = (BaseActivity) activity;
                String pageName = baseAty.getPageName();
                StringBuilder pageNameBuilder = new StringBuilder(TextUtils.isEmpty(pageName) ? "" : pageName);
                String params = "";
                Map<String, Object> pageParams = baseAty.getPageParams();
                if (pageParams != null && !pageParams.isEmpty()) {
                    try {
                        params = EventReporter.GSON.toJson(pageParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The title is encoded as name, "*", then params JSON; for example, name "Home"
                // with params {id=3} gives Home*{"id":3}, and no params gives "Home*".
                pageNameBuilder.append("*").append(params);
                activity.setTitle(pageNameBuilder.toString());
            } else {
                throw new ClassCastException("This Activity is not extends com.lordara.base.app.BaseActivity.");
            }
        }
        if (HotPatchManager.showForceDialog) {
            showHotPatchDialog(currAty.get());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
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

    public final void showHotPatchDialog(final Activity activity) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                DebugLogger.debug("HotPatchManager_Tinker", "It's force hotpatch, then it will show force hotpatch dialog!");
                sApplicationHelper.showForcePatchDialog(activity);
            }
        };
        // The dialog must be built on the main thread, so the code runs inline there and otherwise
        // is posted through the main-thread handler.
        if (HttpUtils.isMainThread()) {
            r.run();
        } else {
            runOnUiThread(r);
        }
    }

    public static boolean isDebug() {
        // Unlike the other getters, this fallback checks sApplication rather than sInstance.
        return sApplication == null ? BaseApplication.isDebug() : sIsDebug;
    }

    public static boolean isForeground() {
        return sInstance == null ? BaseApplication.isForeground() : sIsForeground;
    }

    private void checkAppForeground() {
        mPaused = true;
        if (mCheckAppForegroundFuture != null && !mCheckAppForegroundFuture.isCancelled()) {
            mCheckAppForegroundFuture.cancel(true);
        }
        // Only one check is pending at a time: each pause cancels the previous future before it
        // submits a new one.
        mCheckAppForegroundFuture = SINGLE_THREADPOOL.submit(mCheckAppForeground);
    }

    private Runnable mCheckAppForeground = new Runnable() {
        @Override
        public void run() {
            boolean interrupted = false;
            // The deadline uses uptime, and the remaining delay is recomputed after each wake, so
            // the loop always waits the full 2000 ms. cancel(true) from onActivityResumed only
            // interrupts one sleep; the interruption is recorded and the check then exits without
            // changing the state.
            long later = SystemClock.uptimeMillis() + CHECK_APP_FG_TIME;
            // Runs on every pause before the wait: push is initialised again with the stored
            // builder and the HTTP cache is flushed.
            PushManager.getInstance().init(getContext(), mPushBuilder);
            HttpCacheManager.getInstance().flush();
            long delay = CHECK_APP_FG_TIME;
            while (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
                delay = later - SystemClock.uptimeMillis();
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
            // If an activity resumed meanwhile, the app stays foreground. Otherwise the process
            // state decides, and going to the background also clears the event reporter.
            if (sIsForeground && mPaused) {
                boolean isAppForeground = AndroidProcesses.isMyProcessInTheForeground();
                DebugLogger.debug(TAG, "App isFg = " + isAppForeground);
                if (isAppForeground) {
                    sIsForeground = true;
                    DebugLogger.debug(TAG, "App still foreground");
                } else {
                    sIsForeground = false;
                    EventReporter.getInstance().clear();
                    DebugLogger.debug(TAG, "App went background");
                }
            } else {
                sIsForeground = true;
                DebugLogger.debug(TAG, "App still foreground");
            }
        }
    };

    public static ApplicationHelper getApplicationHelper() {
        return sApplicationHelper == null ? BaseApplication.getApplicationHelper() : sApplicationHelper;
    }

    public static boolean isReportPage() {
        return sInstance == null ? BaseApplication.isReportPage() : sIsReportPage;
    }

    private boolean canReportPage(Activity activity) {
        Class[] ignoredPages = sApplicationHelper.getIgnoredPageClasses();
        if (ignoredPages != null && ignoredPages.length > 0) {
            for (Class clazz : ignoredPages) {
                if (clazz.isInstance(activity)) {
                    DebugLogger.warn(TAG, "It can not report this page when it is " + clazz.getSimpleName());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Handles no messages; it exists only for post and postDelayed. Created in init on the main
     * thread, it runs its runnables there.
     */
    private static final class WeakHandler extends Handler {
        private WeakReference<BaseApplicationLike> likeRef;

        WeakHandler(BaseApplicationLike like) {
            likeRef = new WeakReference<>(like);
        }

        @Override
        public void handleMessage(Message msg) {
        }

    }

    /**
     * Null before init; afterwards it is the value initHotPatch returned, which may be empty.
     */
    public static String getHotpatchVersion() {
        return sHotpatchVersion;
    }
}
