/*
 * Drives the hot-patch lifecycle on top of the Tinker library. install registers Tinker once, with
 * HotPatchResultService as the class that receives merge results. requestPatch keeps the caller's
 * activity and starts a HotPatchRequest, which later passes a patch file to applyPatch. The
 * server's patch description is kept as JSON under "SP_HOTPATCHRSP" in the store from
 * getHotPatchSp; reportResult reads it back, and updateErrorMsg rewrites it. killProcess ends the
 * app so that a merged patch can load on the next start.
 */
package com.lordara.base.hotpatch;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.device.sp.SpStore;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.hotpatch.bean.HotPatchReporter;
import com.lordara.base.hotpatch.bean.HotPatchRsp;
import com.lordara.base.hotpatch.tinker.TinkerLoadReporter;
import com.lordara.base.hotpatch.tinker.TinkerPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.entry.ApplicationLike;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.UDPEvent;

import java.lang.ref.WeakReference;

public class HotPatchManager {

    /**
     * Package-private so that HotPatchRequest logs under the same tag.
     */
    static final String TAG = "HotPatchManager_Tinker";

    /**
     * Set to true by HotPatchResultService once a forced patch has merged; HotPatchRequest then
     * shows the dialog again instead of sending a new request.
     */
    public static boolean showForceDialog = false;
    /**
     * Held weakly so that a stored activity can still be collected; it is assigned only in
     * requestPatch.
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * 获取请求热修复时传入的 Activity
     */
    public static Activity getCurrentActivity() {
        // Null before the first requestPatch; get() can also return null once the activity has
        // been collected, so callers must handle both cases.
        if (currentActivity == null) {
            return null;
        } else {
            return currentActivity.get();
        }
    }

    private static boolean installed = false;

    /**
     * 安装 Tinker 热修复
     */
    public static void install(ApplicationLike applicationLike) {
        // Any second call only logs and returns, so the Tinker components are built once per
        // process.
        if (installed) {
            com.tencent.tinker.lib.util.TinkerLog.w("HotPatchManager_Tinker", "install tinker, but has installed, ignore");
            return;
        }
        Application application = applicationLike.getApplication();
        TinkerLoadReporter patchReporter = new TinkerLoadReporter(application);
        TinkerPatchListener upgradeListener = new TinkerPatchListener(application);
        UpgradePatch upgradePatchProcessor = new UpgradePatch();
        com.tencent.tinker.lib.tinker.TinkerInstaller.install(applicationLike,
                patchReporter,
                upgradeListener,
                new com.tencent.tinker.lib.listener.DefaultPatchListener(application),
                HotPatchResultService.class,
                upgradePatchProcessor);

        // The flag is set only after both ABI calls return, so an exception during install leaves
        // it false and a later call tries again.
        com.tencent.tinker.lib.library.TinkerLoadLibrary.installNavitveLibraryABI(application, "armeabi");
        com.tencent.tinker.lib.library.TinkerLoadLibrary.installNavitveLibraryABI(application, "armeabi-v7a");
        installed = true;
    }

    /**
     * 应用所下载的补丁文件
     *
     * @param patchPath 补丁文件的存储路径
     */
    public static void applyPatch(String patchPath) {
        // The merge result arrives later, through HotPatchResultService.onPatchResult, not as a
        // return value.
        com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(BaseApplicationLike.getContext(), patchPath);
    }

    /**
     * 请求热修复补丁接口
     * {@link com.lordara.base.app.BaseApplicationLike#initHotPatch()} 方法需返回非空值才能请求热修复
     */
    public static void requestPatch(Activity activity) {
        // The host only gates the request here: a null or empty value throws before any activity
        // is stored.
        String host = BaseApplicationLike.getInstance().initHotPatch();
        if(TextUtils.isEmpty(host)){
            throw new NullPointerException("It can not request hotpatch, because of iniHotPatch() is null or 空字符串!");
        }
        // Stored before the request runs so the force dialog can use this activity later.
        currentActivity = new WeakReference<>(activity);
        new HotPatchRequest().requestHotPatch();
    }

    /**
     * 上报应用热修复结果
     *
     * @param patchState 1 成功, 2 补丁包功能生效, 其它为失败
     */
    public synchronized static void reportResult(int patchState) {
        Context context = BaseApplicationLike.getContext();
        HotPatchRsp patchRsp;
        // This is the response that HotPatchRequest.onHttpSuccess saved, with any text added by
        // updateErrorMsg.
        String patchRspJson = getHotPatchSp().getString("SP_HOTPATCHRSP");
        DebugLogger.debug("HotPatchManager_Tinker", "hotpatch reporter, the info of patch is " + patchRspJson);
        if (!TextUtils.isEmpty(patchRspJson)) {
            patchRsp = null;
            try {
                // A parse error leaves patchRsp null, which skips the report below.
                patchRsp = EventReporter.GSON.fromJson(patchRspJson, HotPatchRsp.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (patchRsp != null) {
                String state = "失败";
                switch (patchState) {
                    case 1:
                        state = "成功";
                        break;
                    case 2:
                        state = "补丁包功能生效";
                        break;
                }

                String actionName = "热修复-" + state;
                HotPatchReporter reporter = new HotPatchReporter(actionName);
                reporter.commonData.put("hotpatch_version", patchRsp.patchVersion);
                // The download type is "p2p下载" when the response carried p2p parameters, and
                // "http下载" otherwise.
                reporter.extraData.put("下载类型", (patchRsp.p2p != null) ? "p2p" + "下载" : "http" + "下载");
                reporter.extraData.put("失败原因", patchRsp.errorMsg);
                DebugLogger.debug("HotPatchManager_Tinker", "hotpatch reporter ，上报事件 " + actionName);
                new UDPEvent((short) 1284)
                        .addActionName(reporter.actionName)
                        .addCommonData(reporter.commonData)
                        .addExtObj(reporter.extraData)
                        .setReporterVersion(3)
                        .setLogTag("HotPatchReporter")
                        .report();
            }
        }

    }

    public static SpStore getHotPatchSp() {
        // Every file in this package reads and writes "SP_HOTPATCHRSP" and
        // "SP_HOTPATCH_IS_SUCCESS" through this one private store.
        return BaseApplicationLike.getSpManager().getStore(BaseApplicationLike.getContext(), "sp_hotpatch", Context.MODE_PRIVATE, false);
    }

    /**
     * 结束当前进程
     *
     * @param isRestart 为 true 时 1 秒后重新启动应用
     */
    public static void killProcess(boolean isRestart) {
        // Activities are cleared and the reporter is told before the process dies, because nothing
        // after Process.killProcess runs.
        BaseApplicationLike.clearActivities();
        EventReporter.getInstance().onKillProcess();
        if (isRestart) {
            Context context = BaseApplicationLike.getContext();
            String packageName = context.getPackageName();
            // The action is the package name plus ".RESTART", and the intent is limited to this
            // package, so it resolves only to an activity of this app that declares that action.
            Intent launchIntent = new Intent(packageName + ".RESTART");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setPackage(packageName);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

            AlarmManager am =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm belongs to the system, so it still fires after this process is killed, one
            // second later (1000 ms), and it wakes the device if needed.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Reads, edits and writes back the stored response. With isAppend, a stored "timeout" plus msg
     * "md5" becomes "timeout\nmd5"; without it, msg replaces the old text. If nothing is stored or
     * the JSON is invalid, nothing is written.
     */
    public static void updateErrorMsg(String msg, boolean isAppend) {
        HotPatchRsp patchRsp;
        String patchRspJson = getHotPatchSp().getString("SP_HOTPATCHRSP");
        if (!TextUtils.isEmpty(patchRspJson)) {
            patchRsp = null;
            try {
                patchRsp = EventReporter.GSON.fromJson(patchRspJson, HotPatchRsp.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (patchRsp != null) {
                if (isAppend) {
                    patchRsp.errorMsg += "\n";
                    patchRsp.errorMsg += msg;
                } else {
                    patchRsp.errorMsg = msg;
                }
                // The whole response is written back, so a later reportResult sends the updated
                // "失败原因".
                getHotPatchSp().putString("SP_HOTPATCHRSP", EventReporter.GSON.toJson(patchRsp));
            }
        }
    }

}
