package com.lordara.video.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.app.ApplicationHelper;
import com.lordara.base.app.DeviceUuid;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.debug.CrashTask;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.session.SessionIdUtils;
import com.lordara.tvlayout.LayoutRadio;
import com.lordara.video.dispatcher.PlayerHelper;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.dict.DictUtils;
import com.lordara.video.search.database.LayoutHeadDbHelper;
import com.lordara.video.search.database.NaviDbHelper;
import com.lordara.video.search.service.ServiceLauncher;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.view.WindowProgressView;
import com.zalnotix.source.config.Config;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application-wide statics: thread pools, cached bitmaps, the download URL list and the last
 * resumed activity. The lazy ones are created without locking.
 */
public class MainApplication extends BaseApplicationLike {

    private static final String TAG = MainApplication.class.getSimpleName();
    private static List<String> downAppUrls;
    private static ExecutorService mExecutor;
    private static ExecutorService mFixExecutor;

    private static WeakReference<Activity> mGlobalActivity;
    /**
     * Starts at 400 and is replaced in runOnce by 300 or 150.
     */
    public static int mDefaultDuration = 400;

    public MainApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * The cached pool grows a thread per concurrent task. The null check is not synchronized.
     */
    public static ExecutorService getExecutor() {
        if (mExecutor == null) {
            mExecutor = Executors.newCachedThreadPool();
        }
        return mExecutor;
    }

    /**
     * From the main looper the task goes to the cached pool. From any other thread it runs inline,
     * so a worker-thread caller waits until it finishes.
     */
    public static void exec(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * At most 5 tasks run at once; further tasks queue.
     */
    public static void fix(Runnable runnable) {
        if (mFixExecutor == null) {
            mFixExecutor = Executors.newFixedThreadPool(5);
        }
        mFixExecutor.execute(runnable);
    }

    /**
     * Returns the activity from the last onActivityResumed, or null once it has been collected.
     * Before any activity resumes the reference is unset and this throws NullPointerException.
     */
    public static Activity getGlobalActivity() {
        return mGlobalActivity.get();
    }

    private static SoftReference<Bitmap> mPlaceBitmap;
    private static SoftReference<Bitmap> mUpdateBitmap;

    /**
     * The soft reference lets the bitmap be reclaimed under memory pressure. Once it is cleared, a
     * fresh decode is returned but not stored back, so every later call decodes again.
     */
    public static Bitmap getPlaceBitmap() {
        if (mPlaceBitmap == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_default);
            mPlaceBitmap = new SoftReference<>(bitmap);
        }
        Bitmap bitmap = mPlaceBitmap.get();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_default);
        }
        return bitmap;
    }

    /**
     * Same caching as getPlaceBitmap, for the update icon.
     */
    public static Bitmap getUpdateBitmap() {
        if (mUpdateBitmap == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_update);
            mUpdateBitmap = new SoftReference<>(bitmap);
        }
        Bitmap bitmap = mUpdateBitmap.get();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_update);
        }
        return bitmap;
    }

    /**
     * The URL list is only created in runOnce, so these helpers throw NullPointerException before
     * that. It is a plain ArrayList with no locking.
     */
    public static boolean hasAppDownloading() {
        return !downAppUrls.isEmpty();
    }

    public static boolean isDownloading(String downUrl) {
        return downAppUrls.indexOf(downUrl) >= 0;
    }

    public static void removeDownAppUrl(String downUrl) {
        downAppUrls.remove(downUrl);
    }

    /**
     * Duplicates are kept and remove drops only the first match. A URL added twice still counts as
     * downloading after one removal.
     */
    public static void addDownAppUrl(String downUrl) {
        downAppUrls.add(downUrl);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public String initHotPatch() {
        return String.valueOf(61400);
    }

    @Override
    protected void runOnce() {
        DictUtils.loadDicts(getContext());

        // On a crash, cached navigation, layout heads and preferences are cleared so the next
        // start does not reload them.
        CrashHandler.INSTANCE.setExtraTask(new CrashTask() {
            @Override
            public void onCrash(Thread t, Throwable e) {
                NaviDbHelper.clearNavi();
                LayoutHeadDbHelper.clearLayoutHeads();
                SpHelper.getInstance().clear();
            }
        });
        Session.setSessionId(SessionIdUtils.createSessionId(getContext()));
        Session.setUuid(DeviceUuid.getUuid(getContext()));
        // Layout sizes are scaled against a 1920x1080 reference.
        LayoutRadio.initRadio(getContext(), 1920, 1080);

        PlayerHelper.INSTANCE.init(getContext());

        ServiceLauncher.startBackgroundService(getContext());

        LayoutUtils.INSTANCE.init(getContext());
        // Must follow LayoutUtils init because it reads mAdjustWidth: below 1 gives 300, otherwise
        // 150.
        mDefaultDuration = LayoutUtils.INSTANCE.mAdjustWidth < 1 ? 300 : 150;

        // Created after the calls above, so a failure in any of them leaves the list null.
        downAppUrls = new ArrayList<>();

        RequestManager.getTarget().setDebug(AppFlags.DEBUG);

        Config.apply(new Config.Builder()
                .setAppId("com.lordara.video.search")
                .setHost("")
                .setChannel("v3/videodsk/multisource")
                .setToken("vmulti")
                .setPath(AppFlags.LOCAL_HOST));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Replaced on every resume so it follows the foreground activity. The weak reference does
        // not keep a finished activity alive.
        mGlobalActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public ApplicationHelper initApplicationListener() {
        return new AppListener();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getContext()).clearMemory();
    }

    private static WindowProgressView mWindowProgressView;
    /**
     * Lazily created single instance, not synchronized.
     */
    public static WindowProgressView getWindowProgressView() {
        if (mWindowProgressView == null) {
            mWindowProgressView = new WindowProgressView();
        }
        return mWindowProgressView;
    }

}
