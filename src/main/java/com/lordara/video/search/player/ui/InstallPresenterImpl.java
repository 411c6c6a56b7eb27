package com.lordara.video.search.player.ui;

import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.player.ui.contract.InstallPresenter;
import com.lordara.video.search.player.ui.contract.InstallView;

import java.io.File;

/**
 * The install page's presenter. Downloading and installing are done by the InstallPresenter of
 * the story pages; this class passes its results on to an InstallView.
 */
class InstallPresenterImpl implements InstallPresenter, InstallContract.View2 {

    private InstallView view;
    private InstallContract.Presenter installer;

    InstallPresenterImpl(InstallView view) {
        this.view = view;
        view.setPresenter(this);
        new com.lordara.video.search.player.ui.InstallPresenter(this);
    }

    @Override
    public void onResult(InstallContract.Presenter presenter) {
        installer = presenter;
    }

    @Override
    public void downloadApp(AppBean appBean) {
        installer.startInstall(appBean);
    }

    @Override
    public void release() {
        installer.onStop();
        view = null;
    }

    @Override
    public void showInstallSuccess() {
        if (view != null) view.closeActivity();
    }

    @Override
    public void showInstalling() {
        if (view != null) view.showInstalling();
    }

    @Override
    public void showDownloadFailed(AppBean appBean, boolean isCancelled) {
        if (view != null) view.showDownloadError(appBean);
    }

    @Override
    public void showInstallFailed(File file) {
        // A failed silent install falls back to the system installer, started by the user.
        if (view != null) view.showInstallReady(file);
    }

    @Override
    public void showProgress(int progress) {
        if (view != null) view.showProgress(progress);
    }

    @Override
    public void showInstallPrompt(File downloadedFile) {
        if (view != null) view.showInstallReady(downloadedFile);
    }
}
