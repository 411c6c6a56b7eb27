/*
 * Declares the view and presenter roles for installing a source app: the presenter reports
 * download progress and install outcomes through the view's show methods, and it hands itself to
 * the view through the inherited onResult callback.
 */
package com.lordara.video.search.player.ui;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.bean.AppBean;

import java.io.File;

interface InstallContract {

    interface View2 extends ValueCallback<Presenter> {
        void showInstallSuccess();

        void showInstalling();

        void showDownloadFailed(AppBean appBean, boolean isCancelled);

        void showInstallFailed(File file);

        void showProgress(int progress);

        void showInstallPrompt(File downloadedFile);
    }

    interface Presenter extends PageLifecycleCallback {
        void startInstall(AppBean appInfo);

        void onSourceSelected(int id, boolean isFirstLaunch);
    }
}
