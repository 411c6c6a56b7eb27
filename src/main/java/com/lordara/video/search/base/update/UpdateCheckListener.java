/*
 * Decides, once the version check reports a new version or none, whether to show the upgrade
 * prompt, keeping the prompt count for the current version in shared preferences. The constructor
 * gives the base callback a download listener whose showUpdateDialog opens UpdateDialog on the
 * global activity. onUpdateFound first updates "UpdateVersion", "UpdateCount" and "PopWhich" for
 * non-silent checks, then hands over to the base class. A minForceUpdateVersion above 61400 counts
 * as forced, and forced prompts ignore the count. NoUpdateEvent is posted when no update is found,
 * or when the prompt cap is reached.
 */
package com.lordara.video.search.base.update;

import android.app.Activity;

import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ApkDownloadListener;
import com.lordara.base.version.listener.AutoUpdateCallback;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.event.NoUpdateEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 自动更新检测工具类
 */
public class UpdateCheckListener extends AutoUpdateCallback {

    //自动检测还是手动检测
    private boolean silent = false;

    public UpdateCheckListener(Activity activity) {
        // Defaults to non-silent, so the prompt cap, the counters and NoUpdateEvent all apply.
        this(activity, false);
    }

    public UpdateCheckListener(Activity activity, boolean silent) {
        super(activity, new ApkDownloadListener(activity) {
            @Override
            public void showUpdateDialog(Activity activity, AppVInfo appVInfo, boolean isLatestVersion, File apkFile) {
                Activity globalActivity = MainApplication.getGlobalActivity();
                // A dialog needs the window of a live activity, so nothing is shown when the
                // global activity is missing, destroyed or finishing.
                if (globalActivity != null && !globalActivity.isDestroyed() && !globalActivity.isFinishing()) {
                    //强制升级版本更高
                    if (appVInfo.minForceUpdateVersion > 61400) {
                        //强制升级，不显示取消键
                        new UpdateDialog(globalActivity, appVInfo).show();
                    } else {
                        //非强制升级，根据SP存储值来判断是否需要升级
                        int count = SpHelper.getInstance().getInt("UpdateCount");
                        // Silent checks skip the cap. Otherwise the dialog opens only while the
                        // count is below 3: a count of 2 shows it, a count of 3 does not. Cancel
                        // clicks are counted only when the check is not silent.
                        if (silent || count < 3) {
                            new UpdateDialog(globalActivity, appVInfo, !silent).show();
                        }
                    }
                } else {
                    LogUtils.log("CheckUpdateListener", "globalActivity null");
                }
            }
        });
        // Set after super because Java allows no use of this before super returns; the anonymous
        // listener above reads the constructor parameter, not this field.
        this.silent = silent;
    }

    @Override
    public void onUpdateFound(AppVInfo appVInfo) {
        if (!silent) {
            //强制升级版本更高
            if (appVInfo.minForceUpdateVersion > 61400) {
                SpHelper.getInstance().putInt("PopWhich", 5);
                // A forced release resets the count to 0.
                SpHelper.getInstance().putInt("UpdateCount", 0);
            } else {
                //检测到新版本再清零
                if (appVInfo.versionCode != SpHelper.getInstance().getInt("UpdateVersion", 0)) {
                    // A changed version code starts a fresh count. For example, stored 100 and
                    // found 101 stores 101 with count 0, so the new release gets three prompts.
                    SpHelper.getInstance().putInt("UpdateVersion", appVInfo.versionCode);
                    SpHelper.getInstance().putInt("UpdateCount", 0);
                }
                //非强制升级，升级次数 < 3则弹升级窗口
                int count = SpHelper.getInstance().getInt("UpdateCount");
                if (count < 3) {
                    SpHelper.getInstance().putInt("PopWhich", 3);
                } else {
                    // Once the cap is reached, NoUpdateEvent is posted even though an update
                    // exists, so subscribers treat the capped prompt like no update.
                    EventBus.getDefault().post(new NoUpdateEvent());
                }
            }
        }
        // Runs after the preferences are written, so anything the base class triggers reads the
        // updated values.
        super.onUpdateFound(appVInfo);
    }

    @Override
    public void onNoUpdate(int code) {
        super.onNoUpdate(code);
        if (!silent) {
            // Only non-silent checks announce that no update was found.
            EventBus.getDefault().post(new NoUpdateEvent());
        }
    }
}
