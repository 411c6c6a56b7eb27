/*
 * Brings the app in AppSlotHelper slot 6 up to a required version and then opens it through
 * PlayerHelper. Once the views are bound, refreshStatus picks a path: open the app when the
 * installed version suffices, install a package that is already downloaded, or download first and
 * install when the download completes. Installation goes through InstallUtils when the service
 * package is at version 20400 or above. Otherwise, or when that install fails, the system
 * installer is used. needUpgrade is true when the video parameter is empty; it chooses the version
 * threshold and what openApp launches, and a download error turns the install button into a retry.
 */
package com.lordara.video.search.business.vip;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.DownloadTask;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.base.util.FileHelper;
import com.lordara.base.util.PackageHelper;
import com.lordara.ui.widget.BaseDialog;
import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.dispatcher.PlayerHelper;
import com.lordara.video.search.R;
import com.lordara.video.search.utils.AppSlotHelper;
import com.lordara.video.search.utils.CacheStore;
import com.lordara.video.search.utils.FileUtils;
import com.lordara.video.search.utils.InstallUtils;
import com.lordara.video.search.utils.Logger;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.stats.ActionStats;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.videobase.VideoInfo;

import java.io.File;

public class QiyiUpdateDialog extends BaseDialog {
    @Bind(R.id.qiyi_msg)
    TextView tvQiyiMsg;
    @Bind(R.id.install_msg)
    TextView tvMsg;
    @Bind(R.id.ll_install_info)
    LinearLayout llInfo;
    @Bind(R.id.install_btn)
    Button btnInstall;
    @Bind(R.id.install_bar)
    SmearProgressBar pbInstall;

    /**
     * Computed once in onCreate. It decides between InstallUtils and the system installer, and
     * whether a downloaded package installs at once or waits for the button.
     */
    private boolean serviceVersionOk;
    private boolean needUpgrade = false;

    /**
     * Passed to the VideoInfo constructor when needUpgrade is false; the one-argument constructor
     * leaves it empty, which sets needUpgrade instead.
     */
    private String videoInfoParam;

    public QiyiUpdateDialog(Context context) {
        this(context, "");
    }

    public QiyiUpdateDialog(Context context, String videoInfoParam) {
        super(context, R.style.manageStyle);
        setDisplayMode(15);
        setContentView(R.layout.layout_qiyi_update_dialog);

        this.videoInfoParam = videoInfoParam;
        needUpgrade = TextUtils.isEmpty(videoInfoParam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before refreshStatus, which uses the bound views; the layout was
        // already set in the constructor.
        ButterKnife.bind(this);

        serviceVersionOk = PackageHelper.getVersionCode(getContext(), "com.lordara.more.service") >= 20400;

        // When needUpgrade is true the prompt ends by asking for an upgrade; otherwise it says the
        // membership card cannot be activated.
        String msg = needUpgrade ? ",请先升级" : "无法激活会员卡";
        tvQiyiMsg.setText("当前[" + AppSlotHelper.getAppBean(6).name + "]版本过低" + msg);

        refreshStatus();
    }

    private void refreshStatus() {
        // Requires version 54024 when needUpgrade is true and 50619 otherwise; meeting the
        // threshold skips both download and install.
        boolean hasVersion = AppSlotHelper.hasVersion(6, needUpgrade ? 54024 : 50619);
        if (hasVersion) {
            openApp();
        } else if (AppSlotHelper.isDownloaded(6)) {
            // 已下载
            Logger.log("QiyiUpdateDialog", "爱奇艺6.0版本以上已下载");
            // Without the newer service the package is not installed automatically; the user must
            // press the install button, which calls startInstall.
            if (serviceVersionOk) {
                startInstall();
            } else {
                showInstallButton();
            }
        } else {
            // 未下载
            Logger.log("QiyiUpdateDialog", "爱奇艺6.0版本以上未下载");
            startUpgrade();
        }
    }

    private void showInstallButton() {
        llInfo.setVisibility(View.GONE);
        btnInstall.setVisibility(View.VISIBLE);
        btnInstall.requestFocus();
    }

    @OnClick(R.id.install_btn)
    public void onInstallClick(View v) {
        // In this class the tag is only ever null or "retry". It is set to "retry" after a
        // download error, and then the press starts a new download instead of an install.
        String tag = (String) v.getTag();
        if (!TextUtils.isEmpty(tag) && "retry".equals(tag)) {
            startUpgrade();
        } else {
            startInstall();
        }
    }

    private void startInstall() {
        btnInstall.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
        pbInstall.setVisibility(View.VISIBLE);
        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText("安装中");

        String pkg = AppSlotHelper.getPackageName(6);
        // The key is the current millisecond time followed by "_6", stored under the package name
        // in CacheStore before installing.
        String key = System.currentTimeMillis() + "_6";
        CacheStore.getInstance().put(pkg, key);

        final String apkPath = AppSlotHelper.getApkPath(6);
        final int versionCode = AppSlotHelper.getVersionCode(6);

        Logger.log("QiyiUpdate", "appVer:" + versionCode);
        ActionStats.startInstall(versionCode, AppSlotHelper.getName(6));
        if (serviceVersionOk) {
            // On success the app opens; on failure the result is reported and the system installer
            // is tried with the same file.
            InstallUtils.INSTANCE.install(apkPath, pkg, versionCode, new InstallUtils.InstallCallback() {
                @Override
                public void onResult(String packageName, boolean result, int errorCode) {
                    Logger.log("QiyiUpdateDialog", "result: " + result + "  code: " + errorCode);
                    if (result) {
                        openApp();
                    } else {
                        ActionStats.installResult(false, String.valueOf(versionCode), AppSlotHelper.getName(6));
                        launchInstaller(apkPath);
                    }
                }
            });
        } else {
            launchInstaller(apkPath);
        }
    }

    /**
     * dismiss runs even when the file does not exist, but not when no installer activity exists;
     * in that case the dialog stays open and only a log line records it.
     */
    private void launchInstaller(String path) {
        try {
            if (FileHelper.exists(path)) {
                PackageHelper.installApk(getContext(), path);
            }
            dismiss();
        } catch (ActivityNotFoundException e) {
            Logger.log("QiyiUpdateDialog", "调用系统安装异常");
        }
    }

    private void openApp() {
        tvMsg.setVisibility(View.VISIBLE);
        pbInstall.setVisibility(View.VISIBLE);
        btnInstall.setVisibility(View.GONE);
        tvQiyiMsg.setVisibility(View.INVISIBLE);
        tvMsg.setText("正在打开");

        // Without a package name nothing is launched, and the dialog stays open showing its
        // opening message.
        if (TextUtils.isEmpty(AppSlotHelper.getPackageName(6))) {
            ToastUtils.show("获取不到爱奇艺包名");
        } else {
            // With needUpgrade a fixed VideoInfo built from 602 and 10002 is launched; otherwise
            // the caller's parameter is used.
            VideoInfo videoInfo = needUpgrade ? new VideoInfo(602, 10002) : new VideoInfo(videoInfoParam);
            PlayerHelper.INSTANCE.skip(videoInfo, new com.zalnotix.videobase.VideoCallback() {
                @Override
                public void onStart(VideoInfo info) {
                }

                @Override
                public void onSuccess(VideoInfo info) {
                    // The dialog closes once the launch succeeds; a failure also closes it, after
                    // a toast.
                    dismiss();
                }

                @Override
                public void onFailure(VideoInfo info) {
                    ToastUtils.show("打开失败，请稍后重试");
                    dismiss();
                }
            });
        }
    }

    private void startUpgrade() {
        // While downloading, the progress bar and button are hidden, and progress shows only as
        // the percentage text in tvMsg.
        pbInstall.setVisibility(View.GONE);
        btnInstall.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
        tvMsg.setVisibility(View.VISIBLE);

        AppSlotHelper.download(6, new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task, int percent) {
                tvMsg.setText("升级中 " + percent + "%");
            }

            @Override
            public void onStart(DownloadTask task, String httpResult) {
                AppBean bean = AppSlotHelper.getAppBean(6);
                if (bean != null) {
                    ActionStats.downloadStart(bean.url, bean.versionCode, bean.name);
                }
            }

            @Override
            public void onComplete(DownloadTask task, File file, boolean continued) {
                AppBean bean = AppSlotHelper.getAppBean(6);
                if (!continued && bean != null) {
                    ActionStats.downloadFailed(bean.versionCode, bean.name);
                }
                // Caches the file path under the slot's cache key, then installs at once.
                CacheStore.getInstance().put(AppSlotHelper.getCacheKey(6), file.getAbsolutePath());
                startInstall();
            }

            @Override
            public void onError(DownloadTask task, String httpResult, Exception reason) {
                showInstallButton();
                // After this tag is set, the next button press starts a new download instead of an
                // install; this class never clears it.
                btnInstall.setTag("retry");
                btnInstall.setText("请重试");

                AppBean bean = AppSlotHelper.getAppBean(6);
                if (bean != null) {
                    // A checksum mismatch is reported separately, before the general download
                    // error.
                    if (reason instanceof MD5Error) {
                        ActionStats.md5Error(bean.versionCode, bean.name, bean.md5);
                    }
                    ActionStats.downloadError(httpResult, bean.versionCode, bean.name, reason.toString());
                }
            }
        });
    }
}
