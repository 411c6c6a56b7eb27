/*
 * Base Application that, on creation, installs a crash handler, queues library setup on a
 * single-thread executor and, in the main process only, tracks activities to report page names and
 * detect when the app leaves the foreground. Subclasses supply the request config, report page,
 * version-check settings and optional location config through the abstract and overridable hooks,
 * which init calls during onCreate. Pausing any activity submits a two-second check to the same
 * executor, and a resume cancels it, so only a pause not followed by a resume within that window
 * can mark the app as background and clear the event reporter. Destroying an activity posts a
 * delayed message that releases version-check and download resources if the app is no longer
 * foreground.
 */
package com.lordara.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.location.LocationConfig;
import com.lordara.base.location.LocationHelper;
import com.lordara.base.ndownload.DownloadHelper;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.uimonitor.UiMonitor;
import com.lordara.base.util.AppStateUtils;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.ProcessUtils;
import com.lordara.base.util.RegionUtils;
import com.lordara.base.util.sp.SpManager;
import com.lordara.base.version.VChecker;
import com.lordara.base.version.VManager;
import com.zalnotix.base.reporter.ActionReportPage;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.p2p.P2PManager;
import com.zalnotix.tvlayout.TvLayout;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The application that supports to crash handler,single-instance and thread pool.
 */
public abstract class BaseTestApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * tag for log
     */
    private static final String TAG = "BaseTestApplication";

    /**
     * Message.what value the handler treats as a request to check foreground state and release
     * resources; sent from onActivityDestroyed.
     */
    private static final int MSG_CHECK_FOREGROUND = 0x100;

    /**
     * The instance of application
     */
    protected static BaseTestApplication sInstance;

    /**
     * Bound to the looper of the thread that constructs the application and holding the
     * application only weakly; runOnUiThread and the destroy-time foreground check both go through
     * it.
     */
    public final Handler mHandler = new MessageHandler(this);

    /**
     * The thread pool that runs tasks for a long time.
     */
    public final ExecutorService mCacheThreadPool = Executors.newCachedThreadPool();

    /**
     * The thread pool that runs tasks for work asynchronously.
     */
    private final ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();

    /**
     * 是否调试。
     */
    private boolean mIsDebug;

    /**
     * 所有已打开的Activity
     */
    private CopyOnWriteArrayList<Activity> mActivities = new CopyOnWriteArrayList<>();

    /**
     * 应用是否前台运行
     */
    private volatile boolean mIsForeground;

    /**
     * Pending foreground check from the latest pause; the next pause or resume cancels it, so only
     * the newest check can act.
     */
    private Future mFuture;
    /**
     * Delay in milliseconds between a pause and the foreground check it triggers.
     */
    private static final long CHECK_APP_FG_TIME = 2 * 1000;
    /**
     * Set by every pause and cleared by every resume; the check reads it to tell whether a resume
     * happened during its wait.
     */
    private volatile boolean mPaused;

    /**
     * Set when an activity is created and consumed by the next resume, so the page title is
     * written once per created activity rather than on every return to it.
     */
    private boolean mCanReportPage;

    /**
     * @return 是否是海外应用，默认false。
     */
    protected boolean isOversea() {
        return false;
    }

    public boolean isMobilePlatform() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        sInstance = this;
        BaseApplication.sApplication = this;
        //异常捕捉
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.INSTANCE);
        //是否调试
        mIsDebug = AppUtils.isDebug(this);

        final Application app = this;
        // True only when the current process name equals the package name, so secondary processes
        // skip lifecycle tracking, location, Stetho and the rest of the main-process setup below.
        final boolean isMainProcess = TextUtils.equals(this.getPackageName(), ProcessUtils.getProcessName(this));
         /*
         * 初始化地区设置，SharedPreferences，日志，网络框架，p2p和V检测.
         */
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs in this order on the executor thread; because the executor has one thread,
                // the main-process task submitted below starts only after this one finishes.
                RegionUtils.setOversea(isOversea());
                BaseTestApplication.getSpManager();
                DebugLogger.init(app);
                RequestManager.INSTANCE.init(app, initHost());
                DebugLogger.log(TAG, "isMain = " + isMainProcess);
                P2PManager.INSTANCE.isShare(isMainProcess);
                P2PManager.INSTANCE.init(app);

                //按需绑定升级检测服务
                if (isBindVService()) {
                    VManager.INSTANCE.init(app, initVCheckRequest());
                }
            }
        });
        // Runs on the calling thread, so it may execute before the queued logger and request setup
        // has finished.
        EventReporter.INSTANCE.init(this, mIsDebug ? 5000L : 0L, initReportPage(), !isMobilePlatform());
        //主进程才初始化的。
        if (isMainProcess) {
            RequestManager.INSTANCE.addHttpResponse(null);

            mSingleThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    // initLocation is called twice here; a null result, the default, skips
                    // location setup.
                    if (initLocation() != null) {
                        LocationHelper.getInstance().init(app, initLocation());
                    }
                    if (mIsDebug)
                        Stetho.initializeWithDefaults(app);

                    AppInitializer.init(app);

                }
            });
            // Activity tracking, page reporting and foreground detection all depend on this
            // registration, so none of them happen outside the main process.
            registerActivityLifecycleCallbacks(this);

            if (mIsDebug) {
                //UI监视器
                UiMonitor.get(this).start();
            }

            //tvlayout
            TvLayout.init(this);

            runOnce();

        }


    }

    @Override
    public void onTerminate() {
        if (mIsDebug) {
            UiMonitor.release();
        }
        super.onTerminate();
    }

    /**
     * Handler.post always enqueues, so the action runs later on the handler's looper, never
     * inline, even when called from that thread.
     */
    public void runOnUiThread(Runnable action) {
        mHandler.post(action);
    }

    /**
     * 提供用户初始化请求框架的方法
     *
     * @return 初始化参数
     */
    protected abstract RequestManager.RequestConfig initHost();

    /**
     * 提供定位初始化参数
     *
     * @return 默认null，不初始化定位
     */
    protected LocationConfig initLocation() {
        return null;
    }

    /**
     * 是否绑定升级检测服务
     *
     * @return true 绑定
     */
    public abstract boolean isBindVService();

    /**
     * 初始化请求参数
     *
     * @return 请求参数
     */
    public abstract VChecker.Request initVCheckRequest();

    public abstract ActionReportPage initReportPage();

    public static Application getContext() {
        // Falls back to BaseApplication's context when this class has not run init, and throws
        // only when neither source has an application.
        if (BaseApplication.sApplication == null && BaseApplication.getContext() == null) {
            throw new IllegalStateException("Application is not created.");
        }
        return BaseApplication.sApplication == null ? BaseApplication.getContext() : BaseApplication.sApplication;
    }

    public static BaseTestApplication getInstance() {
        // Throws only if both this class and BaseApplication lack an instance; otherwise returns
        // sInstance as it stands.
        if (sInstance == null && BaseApplication.getInstance() == null) {
            throw new IllegalStateException("Application is not created.");
        }
        return sInstance;
    }

    /**
     * 关闭并清除所有已打开的Activity
     */
    public void clearActivities() {
        // Iterates a snapshot of the copy-on-write list, so removals by onActivityDestroyed during
        // the loop cannot disturb it; activities already finishing are skipped, and after
        // clearing, later destroy callbacks find nothing to remove.
        for (Activity act : mActivities) {
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
        }
        mActivities.clear();
    }

    public static synchronized SpManager getSpManager() {
        return AppUtils.getSpManager(BaseTestApplication.getContext());
    }

    protected void runOnce() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same release work as when the destroy-time check finds the app in the background.
        recycle();
    }

    public void recycle() {
        VManager.INSTANCE.cancel();
        DownloadHelper.release();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DebugLogger.log("BaseApplication", activity.getLocalClassName() + ".onActivityCreated() invoked.");
        mCanReportPage = true;
        // Stays listed until onActivityDestroyed removes it; clearActivities finishes every entry.
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        DebugLogger.log("BaseTestApplication", "onActivityResumed");
        mPaused = false;
        mIsForeground = true;

        // Cancelling with interruption keeps a pending pause check from marking the app as
        // background.
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
        }

        if (mCanReportPage) {
            mCanReportPage = false;
            // Every activity whose first resume follows its creation must extend BaseActivity, or
            // this throws ClassCastException.
            if (!(activity instanceof BaseActivity)) {
                throw new ClassCastException("This Activity is not extends com.lordara.base.app.BaseActivity.");
            }
            BaseActivity baseActivity = (BaseActivity) activity;

            String event = baseActivity.getPageName();
            if (TextUtils.isEmpty(event)) {
                event = "";
            }
            String params = "";
            Map<String, Object> paramMap = baseActivity.getPageParams();
            if (paramMap != null && !paramMap.isEmpty()) {
                try {
                    params = EventReporter.GSON.toJson(paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    params = "";
                }
            }
            // Encodes the page name and JSON parameters into the title; for page name Home and
            // parameters {id=3} the title is Home*{"id":3}, and with no parameters it is Home*.
            activity.setTitle(event + "*" + params);
        }
    }

    private static final class MessageHandler extends Handler {

        private WeakReference<BaseTestApplication> applicationRef;

        public MessageHandler(BaseTestApplication application) {
            applicationRef = new WeakReference<>(application);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the application has been collected, the message is dropped.
            BaseTestApplication application = applicationRef.get();
            if (application != null) {
                switch (msg.what) {
                    case MSG_CHECK_FOREGROUND:
                        // Runs two seconds after an activity is destroyed; each destruction posts
                        // its own message, so several destroys trigger several checks.
                        boolean isFg = AppStateUtils.isForeground(application, application.getPackageName());
                        if (!isFg) {
                            application.recycle();
                        }
                        break;
                }
            }
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        checkAppForeground();
        DebugLogger.log("BaseTestApplication", "onActivityPaused");
    }


    private Runnable mCheckAppForeground = new Runnable() {
        @Override
        public void run() {

            // Sleeps until two seconds of uptime have passed since start, recomputing the
            // remainder after each wake; an interruption from cancel is only recorded and the
            // sleep resumes, so a cancelled check still waits the full time.
            long startTimeMillis = SystemClock.uptimeMillis();
            boolean isInterrupted = false;
            long waitTimeMillis = CHECK_APP_FG_TIME;
            do {
                try {
                    Thread.sleep(waitTimeMillis);
                } catch (InterruptedException e) {
                    isInterrupted = true;
                }
                long nowTimeMillis = SystemClock.uptimeMillis();
                waitTimeMillis = startTimeMillis + CHECK_APP_FG_TIME - nowTimeMillis;
            } while (waitTimeMillis > 0);

            // A cancelled check restores the interrupt flag and changes no state.
            if (isInterrupted) {
                Thread.currentThread().interrupt();
            } else {
                // Queries process state only when the app was considered foreground and no resume
                // arrived during the wait; every other case just marks the app foreground.
                if (mIsForeground && mPaused) {
                    boolean isForeground = com.jaredrummler.android.processes.AndroidProcesses.isMyProcessInTheForeground();
                    DebugLogger.log(TAG, "App isFg = " + isForeground);
                    if (isForeground) {
                        mIsForeground = true;
                        DebugLogger.log(TAG, "App still foreground");
                        return;
                    } else {
                        // Marking the app as background also clears the event reporter.
                        mIsForeground = false;
                        EventReporter.INSTANCE.clear();
                        DebugLogger.log(TAG, "App went background");
                    }
                } else {
                    mIsForeground = true;
                    DebugLogger.log(TAG, "App still foreground");
                }

            }

        }
    };

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugLogger.log("BaseTestApplication", activity.getLocalClassName() + ".onActivityDestroyed() invoked.");
        mActivities.remove(activity);
        // Same length as CHECK_APP_FG_TIME, but this check runs through the handler, uses
        // AppStateUtils and recycles resources instead of updating mIsForeground.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_FOREGROUND, 2000);
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    private void checkAppForeground() {
        mPaused = true;

        // The earlier pending check is cancelled before the new one is queued, so the two-second
        // window restarts at each pause; the task waits behind any init tasks still queued on the
        // same single-thread executor.
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
        }
        mFuture = mSingleThreadPool.submit(mCheckAppForeground);
    }
}
