/*
 * Base screen for downloading and installing a player app while a rotating story text is shown.
 * initData registers for events, creates an InstallPresenter with this view, then calls readIntent
 * and startFlow, sets the status text, starts the story animation and schedules a timeout.
 * Subclasses therefore fill their fields in readIntent before startFlow runs. The presenter field
 * is set only through onResult, and the presenter drives the progress, failure and install
 * callbacks. When the screen closes early, the floating window progress view takes over the
 * display, and package install events reach subclasses through onPackageInstalled.
 */
package com.lordara.video.search.player.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.utils.IntentUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.AnimationEndAdapter;
import com.lordara.video.search.view.WarunProgress;
import com.lordara.video.search.view.WindowProgressView;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;

public abstract class StoryActivity extends BaseActivity implements InstallContract.View2 {

    @Bind(R.id.play_msg)
    TextView tipView;
    @Bind(R.id.skip_progress)
    WarunProgress waProgressView;
    @Bind(R.id.tv_story)
    TextView tvStory;
    @Bind(R.id.btn_retry)
    Button btnRetry;

    protected InstallContract.Presenter presenter;
    /**
     * The default status; startFlow may replace it before initData puts it on tipView.
     */
    protected String statusText = "首次使用，将安装新的播放软件";

    protected String versionText = "";
    protected String appName = "";
    protected String iconUrl = "";
    /**
     * When true, the timeout does not show the floating progress and onPause skips the exit
     * animation.
     */
    protected boolean infoLoaded = false;

    /**
     * installing chooses the floating window message. downloadFailed stops both the timeout close
     * and the floating window on back press. installLaunched records that the system installer was
     * started.
     */
    private boolean installing = false;
    private boolean downloadFailed = false;
    private boolean installLaunched = false;
    private long startTime = 0;

    @Override
    protected String getPageName() {
        return "应用下载安装页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.skip_dialog_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        new InstallPresenter(this);
        startTime = System.currentTimeMillis();
        readIntent();
        startFlow();
        tipView.setText(statusText);
        animateStory();
        scheduleTimeout();
    }

    protected void scheduleTimeout() {
        // After 10 s the screen closes unless a download failed. The floating progress is shown
        // only if info was not loaded and no installer was launched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!downloadFailed) {
                    showWindowProgress(!infoLoaded && !installLaunched);
                    finish();
                }
            }
        }, 10000L);
    }

    private void showWindowProgress(boolean show) {
        if (show) {
            MainApplication.getWindowProgressView().show();
            MainApplication.getWindowProgressView().loadIcon(iconUrl);
            if (installing) {
                MainApplication.getWindowProgressView().setMessage("正在安装");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit animation plays only when the screen finishes without loaded info.
        if (isFinishing() && !infoLoaded) {
            overridePendingTransition(0, R.anim.skip_dialog_exit);
        }
    }

    protected abstract void readIntent();

    protected abstract void startFlow();

    protected abstract void onPackageInstalled(String pkg);

    @Override
    public void onBackPressed() {
        // Reports the whole seconds spent on the screen; for example, 12500 ms gives 12.
        DplusReportHelper.reportInstallBack((int) ((System.currentTimeMillis() - startTime) / 1000), appName);
        // On back press, progress moves to the floating window unless the download already failed.
        showWindowProgress(!downloadFailed);
        super.onBackPressed();
    }

    private void animateStory() {
        // Repeats every 15 s while Session returns text: fade out over 600 ms, swap in the text,
        // then fade in over 600 ms. An empty text ends the loop.
        final String msg = Session.nextRelaxTime();
        if (!TextUtils.isEmpty(msg)) {
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(tvStory, "alpha", 1, 0)
                    .setDuration(600);
            hideAnim.addListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    tvStory.setText(msg);
                    ObjectAnimator showAnim = ObjectAnimator.ofFloat(tvStory, "alpha", 0, 1)
                            .setDuration(600);
                    showAnim.start();
                }
            });
            hideAnim.start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStory();
                }
            }, 15000);
        }
    }

    @Override
    public void showProgress(int percent) {
        // Callbacks can arrive after destruction, so views are touched only while the screen is
        // alive.
        if (!isDestroyed()) {
            waProgressView.setProgress(percent);
            btnRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDownloadFailed(final AppBean app, boolean isCancelled) {
        downloadFailed = true;
        if (isCancelled) {
            MainApplication.getWindowProgressView().dismiss();
        }
        // Once the screen is closing, retry moves to the floating window, only if it is still
        // showing and the download was not cancelled.
        if (isFinishing() || isDestroyed()) {
            if (!isCancelled && MainApplication.getWindowProgressView().isShowing())
                showRetryDialog(app);
        } else {
            tipView.setText("下载失败");
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.requestFocus();
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry clears the failure flag and restarts the install with the same app.
                    downloadFailed = false;
                    tipView.setText(statusText);
                    presenter.startInstall(app);
                }
            });
        }
    }

    private void showRetryDialog(final AppBean app) {
        String msg = app.name + "应用下载失败，是否重试？";
        MainApplication.getWindowProgressView().showRetry(msg);
        MainApplication.getWindowProgressView().setCallback(new WindowProgressView.ProgressDialogListener() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onRetry() {
                // Retry from the floating window restarts the install and shows the floating
                // progress again.
                downloadFailed = false;
                presenter.startInstall(app);
                showWindowProgress(true);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void showInstalling() {
        if (isDestroyed()) return;

        installing = true;
        tipView.setText("正在安装...");
    }

    @Override
    public void showInstallPrompt(File apk) {
        // A prompt is handled the same way as a failure: both start the system installer for the
        // file.
        showInstallFailed(apk);
    }

    @Override
    public void showInstallFailed(File apk) {
        // Nothing happens when the file is missing.
        if (apk.exists()) {
            installLaunched = true;
            try {
                Intent intent = IntentUtils.createInstallIntent(getApplicationContext(), apk.getAbsolutePath());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                // Exceptions from building or starting the intent are caught and dropped; the
                // floating progress is dismissed either way.
                startActivityForResult(intent, 3333);
            } catch (Exception e) {
            }
            MainApplication.getWindowProgressView().dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPackageInstallEvent(PackageInstalledEvent event) {
        onPackageInstalled(event.mPackageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("InstallActivity", "requestCode = " + requestCode + ",  resultCode = " + resultCode);
        // Request 3333 is the installer started in showInstallFailed, and a result other than OK
        // reports and toasts the failure. Any result finishes the screen.
        if (requestCode == 3333) {
            if (resultCode != RESULT_OK) {
                DplusReportHelper.reportInstallFailed(true, versionText, appName);
                ToastUtils.showLongDirect("[" + appName + "]安装失败，请稍后重试");
                MainApplication.getWindowProgressView().dismiss();
            }
        }
        finish();
    }

    @Override
    public void onResult(InstallContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Relies on onResult having set the presenter before destruction.
        presenter.onStop();
        super.onDestroy();
    }
}
