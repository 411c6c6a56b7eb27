/*
 * Install screen for playing a VideoInfoBean whose app is not ready yet. readIntent reads the bean
 * and a downloaded flag. startFlow either installs the app through the presenter or, when it is
 * already downloaded, selects the source. The screen closes on a FinishSkipActivityEvent, or on
 * resume when SkipVideoId holds a non-zero value, which VideoSkipper writes after app 6 fails.
 */
package com.lordara.video.search.player.ui;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.event.FinishSkipActivityEvent;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.zalnotix.source.bean.AppBean;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.Subscribe;

public class SkipActivity extends StoryActivity {

    private VideoInfoBean videoBean;
    private boolean fromDownloaded = false;

    @Override
    protected void readIntent() {
        videoBean = getIntent().getParcelableExtra("VideoInfoBean");
        fromDownloaded = getIntent().getBooleanExtra("IsDownloaded", false);
        // The intent has to carry the bean; its appInfo id drives both the display fields and
        // startFlow.
        AppBean appBean = AppUtils.getAppBean(videoBean.appInfo.id);
        if (appBean != null) {
            iconUrl = appBean.icon;
            appName = appBean.name;
            versionText = String.valueOf(appBean.versionCode);
        }
        if (DebugLogger.isDebug()) {
            LogUtils.log("SkipActivity", videoBean + "");
        }
    }

    @Override
    protected void startFlow() {
        MainApplication.getWindowProgressView().dismiss();
        int appId = videoBean.appInfo.id;
        if (!fromDownloaded) {
            // Wraps the source-layer AppBean in the data-layer AppBean that the presenter takes.
            presenter.startInstall(new com.lordara.video.search.data.bean.AppBean(AppUtils.getAppBean(appId)));
        } else {
            presenter.onSourceSelected(appId, false);
        }
    }

    @Override
    public void showInstallSuccess() {

    }

    @Override
    protected void onPackageInstalled(String packageName) {

    }

    @Override
    protected void onNetworkDisconnected() {
        // Losing the network resets the download state kept by AppUtils.
        AppUtils.resetDownloading();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onFinishSelf(FinishSkipActivityEvent event) {
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        int skipId = SpHelper.getInstance().getInt("SkipVideoId");
        LogUtils.log("SkipActivity", "onResume:" + skipId);
        // The key is removed before finishing, so a later resume does not close the screen on the
        // same value.
        if (skipId != 0) {
            SpHelper.getInstance().remove("SkipVideoId");
            finish();
        }
        super.onResume();
    }
}
