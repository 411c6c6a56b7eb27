/*
 * Install-and-open screen for a single app id taken from the intent. readIntent fills the shared
 * display fields from the AppBean. startFlow asks AppUtils for an install state and either opens
 * the player (state 4) or hands the app to the presenter to install or upgrade. A video is opened
 * through PlayerHelper only for app id 6, using the card number from the intent; for other apps
 * the screen finishes once the package is installed. scheduleTimeout is overridden with an empty
 * body, so the base ten-second auto-close does not apply here.
 */
package com.lordara.video.search.player.ui;

import android.text.TextUtils;

import com.lordara.video.dispatcher.PlayerHelper;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.event.NanGuaInstallEvent;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.videobase.VideoCallback;
import com.zalnotix.videobase.VideoInfo;

import de.greenrobot.event.EventBus;

public class ActivateInstallActivity extends StoryActivity {

    private int appId = 0;

    @Override
    protected void readIntent() {
        appId = getIntent().getIntExtra("AppId", 0);
        AppBean appBean = AppUtils.getAppBean(appId);
        if (appBean != null) {
            appName = appBean.name;
            iconUrl = appBean.icon;
            versionText = String.valueOf(appBean.versionCode);
        }
        // Set even when no AppBean is found, so the base onPause never plays its exit animation
        // for this screen.
        infoLoaded = true;
    }

    @Override
    protected void startFlow() {
        MainApplication.getWindowProgressView().dismiss();
        int state = AppUtils.getInstallState(appId, getInstallCode(), getPlayCode());
        reportInstallResult(state);
        // States 2 and 3 show the upgrade message, and only state 3 is passed to the presenter as
        // true. Any other state except 4 is treated as a first install.
        if (state == 4) {
            statusText = "正在打开" + appName;
            openPlayer();
        } else {
            if (state != 2 && state != 3) {
                statusText = "首次使用，将安装新的播放软件";
            } else {
                statusText = "软件需要升级啦，更新中…";
            }
            presenter.onSourceSelected(appId, state == 3);
        }
    }

    @Override
    protected void scheduleTimeout() {

    }

    @Override
    public void showInstallSuccess() {
        if (appId != 6)
            return;
        if (!isDestroyed()) {
            statusText = "正在打开" + appName;
            tipView.setText(statusText);
        }
        openPlayer();
    }

    @Override
    protected void onPackageInstalled(String packageName) {
        // App 21 also announces its install on the event bus. Only app 6 stays open afterwards, to
        // play.
        if (appId == 21)
            EventBus.getDefault().post(new NanGuaInstallEvent());
        if (appId != 6) {
            finish();
        }
    }

    protected void openPlayer() {
        if (appId != 6)
            return;
        skipToVideo();
    }

    protected int getPlayCode() {
        // The play and install codes are fixed per app id, with 0 for any id other than 6 and 21.
        if (6 == appId)
            return 56876;
        else if (21 == appId)
            return 51;
        return 0;
    }

    protected int getInstallCode() {
        if (6 == appId)
            return 54024;
        else if (21 == appId)
            return 51;
        return 0;
    }

    protected void reportInstallResult(int status) {
        if (appId == 6) {
            // Reports for app 6 only: the first flag is states 2 or 3, the second is state 0.
            DplusReportHelper.reportAppUpdateState(status == 2 || status == 3, status == 0);
        }
    }

    private void skipToVideo() {
        // Stops with a toast when no package name is found. Otherwise the screen finishes after
        // the skip, whether it succeeds or fails.
        if (TextUtils.isEmpty(AppUtils.getPkgName(appId))) {
            ToastUtils.showShort("获取不到应用信息，请返回后重试");
            return;
        }
        String cardid = getIntent().getStringExtra("CardSn");
        VideoInfo videoInfo = new VideoInfo(cardid);
        PlayerHelper.INSTANCE.skip(videoInfo, new VideoCallback() {
            @Override
            public void onStart(VideoInfo videoInfo) {

            }

            @Override
            public void onSuccess(VideoInfo videoInfo) {
                finish();
            }

            @Override
            public void onFailure(VideoInfo videoInfo) {
                ToastUtils.showShort("打开失败，请稍后重试");
                finish();
            }
        });
    }
}
