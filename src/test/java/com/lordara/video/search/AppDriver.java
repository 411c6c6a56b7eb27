package com.lordara.video.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.version.VersionManager;
import com.lordara.moreserviceaidl.AppInfo;
import com.lordara.moreserviceaidl.MoreServiceApp;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.hot.HotActivity;
import com.lordara.video.search.business.splash.SplashIntentActivity;
import com.lordara.video.search.data.VipInfoReq;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.database.BaseCollectionDao;
import com.lordara.video.search.database.GreenDaoDBHelper;
import com.lordara.video.search.utils.SpHelper;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.db.PolicyTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import de.greenrobot.dao.AbstractDao;
import stub.backend.BackendServer;

/**
 * Drives the app as a TV box would, for AppRun and the screen tests: activities and services the
 * app starts are created as Android would (finished ones leave, covered ones stop, launch flags
 * and modes hold; another app's activity opens in that app, whose process then runs, and covers
 * the app's screen until BACK), D-pad keys go through the focused window (overlays included), the
 * main looper and the app's worker threads get time to run.
 * Test classes extend AppTest, which sets a run up and ends it.
 */
public class AppDriver {

    /** A 1920x1080 television, the size the app is laid out for. */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** The start ids handed to running services, one more with each start. */
    private int startIds = 1;
    /** Who started an activity for a result, and with which request code. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** Every activity intent opened so far, in order. */
    public final List<Intent> opened = new ArrayList<>();
    /** The package whose activity is in front of the app's screens (it takes the keys; BACK leaves it), or null. */
    public String inFront;

    /**
     * Before the Application is created: the app's own services bind, its v3 key list is handed
     * over (see TestBackend), the box has D-pad input (no touch mode) and free storage (Robolectric's
     * StatFs reports none).
     */
    public static void prepare() throws Exception {
        // A test runs in the JVM of the ones before it, and the app's HTTP layer drops a request
        // repeated within 1 s (error 603) across them: let that window pass, as between two runs.
        Thread.sleep(1100);
        // The version manager (a singleton) would still call the last test's update service.
        ReflectionHelpers.setField(VersionManager.getInstance(), "bound", false);
        ReflectionHelpers.setField(VersionManager.getInstance(), "vService", null);
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        freshInstall();
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Runs the main looper, the app's own timers and replies from its worker threads. */
    public void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            pass(100);
            follow();
        }
        if (!stack.isEmpty()) {
            playThrough(top().getWindow().getDecorView());
        }
    }

    /**
     * Lets the main looper's clock run on in 10 ms steps, running what falls due as it goes. On a
     * box time passes while tasks run: a task that posts itself again at once (Gallery's fling)
     * runs again in the next step, where Robolectric's idle() would run it for ever.
     */
    private static void pass(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            for (int n = 0; n < 500 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            if (SystemClock.uptimeMillis() >= end) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(10, end - SystemClock.uptimeMillis())));
        }
    }

    /** Robolectric plays no media: a video that is playing when a wait ends has played through. */
    private void playThrough(View view) {
        if (view instanceof VideoView && ((VideoView) view).isPlaying()) {
            ((VideoView) view).stopPlayback();
            MediaPlayer.OnCompletionListener done = shadowOf((VideoView) view).getOnCompletionListener();
            if (done != null) {
                done.onCompletion(null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playThrough(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Creates what the app started: activities on the stack, services once (later starts reach them); drops finished activities. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null) { // another app's service (a host): it runs there, not here
                continue;
            }
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Service running = service(cls);
            if (running == null) {
                services.add(Robolectric.buildService(cls, next).create().startCommand(0, 1).get());
            } else { // a later start goes to the running service
                running.onStartCommand(next, 0, ++startIds);
            }
        }
        boolean topFinished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                if (i == stack.size()) {
                    done.pause();
                    topFinished = true;
                }
                done.stop().destroy();
                Activity caller = callers.remove(done.get());
                if (caller != null && !caller.isDestroyed()) { // the result goes back to whoever asked for it
                    shadowOf(caller).callOnActivityResult(requestCodes.remove(done.get()),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
            }
        }
        if (topFinished && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /**
     * Starts an activity as Android would for this intent, with its launch flags and the manifest's
     * launch mode; null when no activity here takes it (another app's activity opens in that app).
     */
    public Activity open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if ("application/vnd.android.package-archive".equals(intent.getType())) { // the system's installer
            installArchive(intent.getData().getPath());
            return null;
        }
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            if (intent.getComponent() == null) {
                System.out.println("[no activity here for " + intent + " " + intent.getExtras() + "]");
                return null;
            }
        }
        String pkg = intent.getComponent().getPackageName();
        if (!pkg.equals(app.getPackageName())) {
            System.out.println("[to " + pkg + ": " + intent + " " + intent.getExtras() + "]");
            process(pkg, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            if (inFront == null && !stack.isEmpty()) { // it covers the app's screen
                stack.get(stack.size() - 1).pause().stop();
            }
            inFront = pkg;
            return null;
        }
        leaveInFront(); // the app's task comes back to the front
        opened.add(intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP;
        int at = stack.size() - 1; // the live instance of the class nearest the top
        while (at >= 0 && (stack.get(at).get().getClass() != cls || stack.get(at).get().isFinishing())) {
            at--;
        }
        boolean onTop = at >= 0 && stack.subList(at + 1, stack.size()).stream().allMatch(c -> c.get().isFinishing());
        boolean newTask = (flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // all go
        boolean found = at >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK || singleTop && onTop);
        boolean takes = !newTask && found && (singleTop || mode == ActivityInfo.LAUNCH_SINGLE_TASK); // gets the intent
        int clear = newTask ? 0 : found ? (takes ? at + 1 : at) : stack.size(); // CLEAR_TOP alone: it is created anew
        // The cleared activities go at once (stopped, they are destroyed), the one on top once paused (follow).
        for (int i = stack.size() - 1; i >= clear; i--) {
            stack.get(i).get().finish();
            if (i < stack.size() - 1) {
                stack.remove(i).stop().destroy();
            }
        }
        if (takes) { // delivered paused: on top at once, else before it restarts (follow)
            if (at == stack.size() - 1) {
                stack.get(at).pause().newIntent(intent).resume();
            } else {
                stack.get(at).newIntent(intent);
            }
            return stack.get(at).get();
        }
        ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ShadowActivity.IntentForResult forResult = covered == null ? null
                : shadowOf(covered.get()).peekNextStartedActivityForResult();
        if (covered != null) {
            covered.pause();
        }
        ActivityController<? extends Activity> created = Robolectric.buildActivity(cls, intent).create();
        boolean forCovered = forResult != null && forResult.intent.filterEquals(intent);
        if (forCovered) {
            shadowOf(covered.get()).getNextStartedActivityForResult();
        }
        if (created.get().isFinishing()) { // finished in onCreate: Android destroys it unstarted and resumes the caller
            created.destroy();
            if (forCovered) {
                shadowOf(covered.get()).callOnActivityResult(forResult.requestCode,
                        shadowOf(created.get()).getResultCode(), shadowOf(created.get()).getResultIntent());
            }
            if (covered != null && !covered.get().isFinishing()) {
                covered.resume();
            }
            return null;
        }
        stack.add(created.start().postCreate(null).resume().visible().topActivityResumed(true));
        if (forCovered) {
            callers.put(top(), covered.get());
            requestCodes.put(top(), forResult.requestCode);
        }
        if (covered != null && !covered.get().isFinishing()) {
            covered.stop();
        }
        return top();
    }

    /** Starts the launcher and waits until the splash has gone home (or 8 s have passed). */
    public Activity launchHome() throws Exception {
        launch();
        for (int i = 0; i < 16 && (top() == null || !top().getClass().getSimpleName().equals("MainActivity")); i++) {
            settle(500);
        }
        return top();
    }

    /** The classes of the activities opened so far, in order. */
    public List<String> openedNames() {
        List<String> names = new ArrayList<>();
        for (Intent intent : opened) {
            names.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    /**
     * Ends the run as the process would end: activities and services are destroyed, so what they
     * registered in static places (EventBus, receivers) does not reach into the next test.
     */
    public void close() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).get().finish();
        }
        follow();
        for (Service service : services) {
            service.onDestroy();
        }
        services.clear();
        idleWorker();
    }

    /** The activity on top, or null when none is left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog shown last that is still showing, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The root view of the window that takes keys (see focusedWindow), or null. */
    public View window() {
        return focusedWindow();
    }

    /** The view with the input focus in the window on top, or null. */
    public View focus() {
        View root = window();
        return root == null ? null : root.findFocus();
    }

    /** Sends the key as the system does: through the window's ViewRootImpl (keys, then focus moves). */
    public void press(int keyCode) {
        if (inFront != null) { // the app in front takes the keys; BACK leaves it
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                leaveInFront();
            }
            return;
        }
        View root = focusedWindow();
        if (root == null) {
            return;
        }
        if (!root.hasWindowFocus()) { // the window on top has the input focus
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (root.getViewRootImpl() == null) { // the window closed on the key's DOWN: its UP goes nowhere
                return;
            }
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, keyCode, 0));
            pass(0);
        }
    }

    /**
     * The window that takes keys, as the window manager picks it: of the attached windows (activities,
     * dialogs, overlays the app adds) the focusable one on top, a system window above the app's,
     * else the one added last.
     */
    private View focusedWindow() {
        View focused = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            boolean above = focused == null || params.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    || ((WindowManager.LayoutParams) focused.getLayoutParams()).type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
            if (above && root.isShown() && root.getViewRootImpl() != null
                    && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = root;
            }
        }
        return focused;
    }

    /** The app in front goes to the background and the app's screen on top comes back. */
    private void leaveInFront() {
        if (inFront != null) {
            process(inFront, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
            inFront = null;
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    /** Lists another app's process in ActivityManager's running processes with that importance. */
    private static void process(String pkg, int importance) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        processes.removeIf(p -> p.processName.equals(pkg));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 0, new String[]{pkg});
        process.importance = importance;
        processes.add(process);
        shadowOf(am).setProcesses(processes);
    }

    /**
     * The implicit intents the app's code sends to a partner package (PlayerHelper,
     * SkipTencentDialog, NanGuaUtil), as action and data scheme (null: no data): the filters that
     * package's activity declares for them.
     */
    private static final Map<String, String[][]> PARTNER_INTENTS = Map.of(
            "com.tencent.qqlivetv.open", new String[][]{{"com.tencent.qqlivetv.open", "tenvideo2"}},
            "com.vcinema.client.tv", new String[][]{{"vcinema.intent.action.outOpen.toLogin", null},
                    {"vcinema.intent.action.outOpen.toPlay", null}},
            "com.cibn.tv", new String[][]{{Intent.ACTION_VIEW, "ykott"}, {Intent.ACTION_VIEW, "cykew"}});

    /**
     * Installs a package on the box, as the package manager then lists it, with its launcher
     * activity (MAIN/LAUNCHER) as a real package has; a partner's activity also answers the
     * intents the app sends it (PARTNER_INTENTS). The partner's silent
     * installer (com.lordara.more.service) then answers the app's bind and installs the archive
     * it is handed, as the system's installer does.
     */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = packageName;
        launcher.name = packageName + ".LauncherActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(packageName, launcher.name), main);
        for (String[] sent : PARTNER_INTENTS.getOrDefault(packageName, new String[0][])) {
            IntentFilter answers = new IntentFilter(sent[0]);
            answers.addCategory(Intent.CATEGORY_DEFAULT);
            if (sent[1] != null) {
                answers.addDataScheme(sent[1]);
            }
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addIntentFilterForActivity(new ComponentName(packageName, launcher.name), answers);
        }
        if (packageName.equals("com.lordara.more.service")) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.lordara.more.service.aidl.app").setPackage(packageName),
                    new ComponentName(packageName, packageName + ".MoreService"), new MoreServiceApp.MoreServiceAppStub() {
                        @Override
                        public AppInfo getAppInfo(String path) {
                            new Handler(Looper.getMainLooper()).post(() -> installArchive(path));
                            return null;
                        }

                        @Override
                        public AppInfo getAppDetail(String appId) {
                            return null;
                        }

                        @Override
                        public IBinder asBinder() {
                            return this;
                        }
                    });
        }
    }

    /**
     * The system's installer: installs the package the archive holds and sends PACKAGE_ADDED, to
     * the receivers registered for it and to those the manifest declares (Robolectric registers
     * manifest receivers without their {@code <data>} scheme, so a plain sendBroadcast misses them).
     */
    private static void installArchive(String path) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(path, 0);
        if (archive == null) {
            System.out.println("[the installer can't read " + path + "]");
            return;
        }
        install(archive.packageName, archive.versionCode);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", archive.packageName, null));
        app.sendBroadcast(added);
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        System.out.println("[installed " + archive.packageName + " " + archive.versionCode + "]");
    }

    /** Presses each key, letting the app settle after each. */
    public void keys(long settleMillis, int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            press(keyCode);
            settle(settleMillis);
        }
    }

    // What the screen tests read and do besides keys: texts, views, requests, deep links, sign-in.

    /**
     * The app's process singletons (SpHelper's preferences, the record database, the session)
     * outlive a test in this JVM; each test starts as a fresh install would, signed out.
     */
    private static void freshInstall() throws Exception {
        SharedPreferences prefs = ReflectionHelpers.getStaticField(SpHelper.class, "mPreferences");
        if (prefs != null) { // an app ran before in this JVM: its caches are there to empty
            prefs.edit().clear().commit();
            GreenDaoDBHelper db = GreenDaoDBHelper.INSTANCE;
            for (AbstractDao<?, ?> dao : new AbstractDao<?, ?>[]{db.getHotListDao(), db.getSubjectDBDao(),
                    db.getTrackVideoDao(), db.getStarScreenDBDao(), db.getNaviDBDao(), db.getLayoutHeadDBDao()}) {
                dao.deleteAll();
            }
        }
        ReflectionHelpers.setStaticField(BaseCollectionDao.class, "sharedDb", null);
        ReflectionHelpers.setStaticField(Session.class, "vipInfo", null);
        ReflectionHelpers.setStaticField(Session.class, "loggedIn", false);
        server().setLoggedIn(null);
    }

    /**
     * A paused screen queues the app's 2 s foreground check on its one shared worker, which waits on
     * the clock Robolectric resets for the next test: let that time pass and the worker finish.
     */
    private static void idleWorker() throws Exception {
        Future<?> idle = DataEngine2.executor.submit(() -> { });
        for (int i = 0; i < 40 && !idle.isDone(); i++) {
            pass(500);
            Thread.sleep(300);
        }
    }

    private final int logMark = requestLog().size();

    /** The backend stand-in of this JVM. */
    public static BackendServer server() {
        try {
            return TestBackend.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every request the backend stand-in answered in this JVM ("GET v3/videodsk/navi 200"). */
    public static List<String> requestLog() {
        return server().getRequestLog();
    }

    /** The requests this test's app sent so far. */
    public List<String> requests() {
        List<String> log = requestLog();
        return new ArrayList<>(log.subList(logMark, log.size()));
    }

    /** How many of this test's requests name the path. */
    public int count(String path) {
        return (int) requests().stream().filter(r -> r.contains(path)).count();
    }

    /** An intent for one of the app's components. */
    public static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The deep link SplashIntentActivity maps to a screen (stay=false: it finishes at once). */
    public static Intent deepLink(String type) {
        return intent(SplashIntentActivity.class).putExtra("type", type).putExtra("stay", false);
    }

    /** Opens the intent, then lets the app run for the given time; returns the activity on top. */
    public Activity open(Intent intent, long millis) throws Exception {
        open(intent);
        settle(millis);
        return top();
    }

    /** The next activity the app started that the driver has not opened yet (none has settled since), or null. */
    public Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The running service of the class, or null. */
    public Service service(Class<? extends Service> cls) {
        return services.stream().filter(cls::isInstance).findFirst().orElse(null);
    }

    /** The intent of the activity of the class opened last, or null. */
    public Intent opened(Class<?> cls) {
        Intent last = null;
        for (Intent intent : opened) {
            last = intent.getComponent().getClassName().equals(cls.getName()) ? intent : last;
        }
        return last;
    }

    /** Opens the intent and runs until the screen's loading view (its id) has gone; returns the screen. */
    public Activity openLoaded(Intent intent, int loadingId) throws Exception {
        Activity screen = open(intent);
        if (!until(() -> screen.findViewById(loadingId).getVisibility() == View.GONE, 8000)) {
            throw new AssertionError("still loading: " + texts());
        }
        return screen;
    }

    /** The activity on top, which must be of the class. */
    public <T extends Activity> T top(Class<T> cls) {
        Activity top = top();
        if (!cls.isInstance(top)) {
            throw new AssertionError("on top: " + (top == null ? "nothing" : top.getClass().getName()) + ", not " + cls.getName());
        }
        return cls.cast(top);
    }

    /**
     * Runs until the condition holds or millis have passed, the app's clock at the pace of the wall
     * clock (its HTTP layer reads the wall clock: retries, the repeat check); returns the condition.
     */
    public boolean until(BooleanSupplier done, long millis) throws Exception {
        return await(done, millis, true);
    }

    /** Starts the app, runs its start-up and opens one of its screens: for base-layer calls that need an activity. */
    public Activity screen() throws Exception {
        RuntimeEnvironment.getApplication();
        run(500);
        return open(intent(HotActivity.class), 300);
    }

    /** Lets the app run for millis at the wall clock's pace (its start-up work runs on worker threads). */
    public void run(long millis) throws Exception {
        until(() -> false, millis);
    }

    /**
     * As until, but what the app starts is left for the test to read (nextStarted, the application's
     * started services), not created: for starts that leave the app (another app, another process).
     */
    public boolean watch(BooleanSupplier done, long millis) throws Exception {
        return await(done, millis, false);
    }

    /** until (follow: what the app starts is created) and watch (it is left for the test to read). */
    private boolean await(BooleanSupplier done, long millis, boolean follow) throws Exception {
        for (long t = 0; !done.getAsBoolean(); t += 100) { // asked once a step: it may take what it reads
            if (t >= millis) {
                return false;
            }
            if (follow) {
                Thread.sleep(80);
                settle(100);
            } else {
                Thread.sleep(100);
                pass(100);
            }
        }
        return true;
    }

    /** Clicks a view, then lets the app run (ButterKnife takes one click per main-loop turn). */
    public void click(View view) throws Exception {
        view.performClick();
        settle(300);
    }

    /** The resource name of the focused view's id ("hv_01"), else what the view is. */
    public String focusId() {
        View view = focus();
        return view == null || view.getId() == View.NO_ID || (view.getId() >>> 24) == 0 ? String.valueOf(view)
                : view.getResources().getResourceEntryName(view.getId());
    }

    /** The texts shown on the top activity, then on the window over it that takes keys (a dialog, an overlay). */
    public List<String> texts() {
        List<String> out = top() == null ? new ArrayList<>() : texts(top().getWindow().getDecorView());
        View window = window();
        if (window != null && (top() == null || window != top().getWindow().getDecorView())) {
            out.addAll(texts(window));
        }
        return out;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return out;
    }

    /** The first shown view of the window on top that matches, or null. */
    public View find(Predicate<View> match) {
        return find(window(), match);
    }

    /** The first shown view under the view (depth first) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (view == null || !view.isShown()) {
            return null;
        } else if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Signs the user in on the stand-in and has the app read its VIP info into the Session, as its
     * sign-in dialogs do when their vipinfo poll succeeds.
     */
    public void signIn(String user) throws Exception {
        RuntimeEnvironment.getApplication();
        server().setLoggedIn(user);
        Answer vipInfo = answer();
        new VipInfoReq().execute(vipInfo, VipInfoResp.class);
        if (!vipInfo.await(5000) || vipInfo.code != 200) {
            throw new AssertionError("vipinfo not read: " + vipInfo.code);
        }
        Session.setVipInfo((VipInfoResp) vipInfo.result);
    }

    /** Loads the source-app policy (MultiSource reqPolicy) as the launcher does; true once stored. */
    public boolean loadSourceApps() throws Exception {
        RuntimeEnvironment.getApplication();
        settle(300); // the services the app starts are up, as on a device
        BooleanSupplier stored = () -> MultiSource.INSTANCE.getSourceApps() != null
                && !MultiSource.INSTANCE.getSourceApps().isEmpty() && !new PolicyTable().loadPolicies().isEmpty();
        // the app drops a repeat of a request within 1 s, so it is sent again after that
        for (int attempt = 0; attempt < 5 && !stored.getAsBoolean(); attempt++) {
            MultiSource.INSTANCE.reqPolicy();
            until(stored, 1200);
        }
        return stored.getAsBoolean();
    }

    /** An observer of one of the app's requests, to wait for. */
    public Answer answer() {
        return new Answer();
    }

    /** An observer that keeps its one answer and the thread it came on. */
    public final class Answer implements HttpObserver {
        public volatile String taskId;
        public volatile Object result;
        public volatile int code;
        public volatile HttpError error;
        public volatile boolean done;
        public volatile boolean onMainThread;
        public volatile int calls;

        @Override
        public void onHttpSuccess(String taskId, Object response) {
            this.taskId = taskId;
            this.result = response;
            this.code = 200;
            answered();
        }

        @Override
        public void onHttpError(String taskId, int code, HttpError error) {
            this.taskId = taskId;
            this.code = code;
            this.error = error;
            answered();
        }

        private void answered() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            calls++;
            done = true;
        }

        public boolean await(long millis) throws Exception {
            return until(() -> done, millis);
        }
    }
}
