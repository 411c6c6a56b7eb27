/*
 * Receives Tinker's merge result for each patch passed to HotPatchManager.applyPatch. It clears
 * the success flag, reports the outcome through HotPatchManager.reportResult, and sets the flag
 * again only after a success. After a fresh success, a forced patch shows a dialog. Otherwise a
 * loop on this thread kills the app once it is in the background, or arms a one-shot screen-off
 * receiver that does the same, so the patch loads on the next start.
 */
package com.lordara.base.hotpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.hotpatch.bean.HotPatchRsp;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.zalnotix.base.reporter.EventReporter;

/**
 * description 处理补丁合成结果:
 * 合成成功后，若为强制补丁则弹出提示框，否则在应用处于后台或熄屏时杀死进程
 */
public class HotPatchResultService extends DefaultTinkerResultService {

    private final static String TAG = "HotPatch_Tinker.HotPatchResultService";

    @Override
    public void onPatchResult(PatchResult result) {

        // 先标记补丁未合成成功，成功后再更新
        HotPatchManager.getHotPatchSp().putBoolean("SP_HOTPATCH_IS_SUCCESS", false);

        if (result == null) {
            // A null result is reported as state 0, which reportResult labels a failure.
            HotPatchManager.reportResult(0);
            DebugLogger.error(TAG, "HotPatchResultService received null result!!!!");
            return;
        }
        com.tencent.tinker.lib.util.TinkerLog.i(TAG, "HotPatchResultService receive result: %s", result.toString());

        // Tinker's separate patch process is stopped before the result is handled.
        com.tencent.tinker.lib.util.TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            HotPatchManager.reportResult(1);
            DebugLogger.debug(TAG, "hotpatch success, please restart process");
            // 标记补丁合成成功
            HotPatchManager.getHotPatchSp().putBoolean("SP_HOTPATCH_IS_SUCCESS", true);
            // The inherited check decides whether the process must restart. When it returns false,
            // the result is only logged.
            if (checkIfNeedKill(result)) {
                // The stored response is read again only to get isForce.
                HotPatchRsp patchRsp = EventReporter.GSON.fromJson(HotPatchManager.getHotPatchSp().getString("SP_HOTPATCHRSP"),
                        HotPatchRsp.class);
                if (patchRsp != null && patchRsp.isForce){
                    HotPatchManager.showForceDialog = true;
                    DebugLogger.info(TAG, "it is not in background, just show hotpatch force dialog");
                    BaseApplicationLike.getInstance().showHotPatchDialog(HotPatchManager.getCurrentActivity());
                }else{
                    try {
                        boolean screenOffRegistered = false;
                        // Polls every 3000 ms. In the background the process is killed without a
                        // restart. In the foreground a screen-off receiver is registered once,
                        // tracked by screenOffRegistered, and polling continues. The loop ends
                        // only when the process dies or an exception is thrown.
                        while (true) {
                            SystemClock.sleep(3000);
                            if (!PackageUtils.isForeground(getApplicationContext(), getPackageName())) {
                                DebugLogger.info(TAG, "it is in background, just restart process");
                                killProcess(false);
                                continue;
                            }

                            if (screenOffRegistered) {
                                continue;
                            }
                            DebugLogger.info(TAG, "hotpatch wait screen to restart process");
                            // 熄屏时杀死进程
                            new ScreenOffReceiver(getApplicationContext(), new ScreenOffReceiver.ScreenOffListener() {
                                @Override
                                public void onScreenOff() {
                                    killProcess(false);
                                }
                            });
                            screenOffRegistered = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                DebugLogger.info(TAG, "I have already install the newly patch version!");
            }
        } else {
            HotPatchManager.reportResult(0);
            DebugLogger.debug(TAG, "patch fail, please check reason");
        }
    }

    private void killProcess(boolean isRestart) {
        DebugLogger.info(TAG, "app is background now, i can kill quietly");
        HotPatchManager.killProcess(isRestart);
        DebugLogger.info(TAG, "app is background now, i can kill main process");
    }

    /**
     * 监听熄屏广播，收到后通知回调并注销自身
     */
    static class ScreenOffReceiver {

        /**
         * Registers as soon as it is constructed; the instance itself is not kept, only the
         * registered receiver.
         */
        ScreenOffReceiver(final Context context, final ScreenOffListener listener) {

            IntentFilter screenOffFilter = new IntentFilter();
            screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
            BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent gives an empty action, which never matches, so it is ignored.
                    String action = intent == null ? "" : intent.getAction();
                    com.tencent.tinker.lib.util.TinkerLog.i(TAG, "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // Unregisters before calling the listener, so the callback runs at most
                        // once per registration.
                        context.unregisterReceiver(this);
                        if(listener != null) {
                            listener.onScreenOff();
                        }
                    }
                }
            };
            context.registerReceiver(screenOffReceiver, screenOffFilter);

        }

        interface ScreenOffListener {
            void onScreenOff();
        }
    }
}
