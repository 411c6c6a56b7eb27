/*
 * Install screen for a general action that needs an app. readIntent takes the action and the
 * AppBean from the intent and sends a download request by package name. Either HTTP result,
 * success or error, for the matching request id then starts installation through the presenter,
 * using the server's app data when the response carries it. After installation, reported by the
 * presenter or by the package event, the action is launched and the screen finishes.
 */
package com.lordara.video.search.player.ui;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.DownloadReq;
import com.lordara.video.search.data.DownloadResp;
import com.lordara.video.search.data.bean.ActionCommon;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.utils.LogUtils;

public class CommInstallActivity extends StoryActivity {

    private String requestId;
    private ActionCommon actionData;
    private com.lordara.video.search.data.bean.AppBean appBean;

    @Override
    protected void readIntent() {
        actionData = getIntent().getParcelableExtra("ActionCommon");
        appBean = getIntent().getParcelableExtra("AppBean");
        if (appBean != null) {
            versionText = String.valueOf(appBean.version);
            appName = appBean.name;
            iconUrl = appBean.icon;
            // Without an AppBean no request is sent, so requestId stays null and neither HTTP
            // callback reaches the presenter.
            download(appBean.packageName);
        }
    }

    private void download(String pkgname) {
        requestId = new DownloadReq(pkgname).execute(this, DownloadResp.class);
    }

    @Override
    protected void startFlow() {
        MainApplication.getWindowProgressView().dismiss();
    }

    @Override
    public void showInstallSuccess() {
        if (!isDestroyed() && actionData != null) {
            LogUtils.log("CommInstallActivity", "installSuccess");
            ActionLauncher.launchCommon(this, actionData, appBean);
        }
        finish();
    }

    @Override
    public void onHttpSuccess(String msgId, Object response) {
        // Responses to other requests are ignored by comparing against the id returned from
        // execute.
        if (msgId.equals(requestId)) {
            DownloadResp resp = (DownloadResp) response;
            if (resp.app != null) {
                appBean = resp.app;
                versionText = String.valueOf(appBean.version);
                this.appName = appBean.name;
            }
            LogUtils.log("CommInstallActivity", "onHttpSuccess appName=" + appName + "，version=" + versionText);
            presenter.startInstall(appBean);
        }
    }

    @Override
    public void onHttpError(String msgId, int code, HttpError httpError) {
        if (msgId.equals(requestId)) {
            LogUtils.log("CommInstallActivity", "onHttpError appName=" + appName + "，version=" + versionText);
            // A failed request still installs, using the AppBean read from the intent.
            presenter.startInstall(appBean);
        }
    }

    @Override
    protected void onPackageInstalled(String pkg) {
        // The action launches only when the installed package matches; the screen finishes on any
        // package event.
        if (actionData != null && appBean != null && appBean.packageName.equals(pkg)) {
            LogUtils.log("CommInstallActivity", "onPackageInstalled: " + pkg);
            ActionLauncher.launchCommon(this, actionData, appBean);
        }
        finish();
    }
}
