/*
 * Dialog that leads the user into another app, whose package name comes from
 * AppUtils.getPkgName(12), by launching it through a deep-link intent, first downloading and
 * installing its APK when needed. A click picks a path from the install state: open the app,
 * install an APK already on disk, or download and then install. Installation is silent through
 * InstallUtils when the queried service package is new enough; otherwise the system installer is
 * used, and InstalledReceiver opens the app once the package-added broadcast names it. Back must
 * be pressed twice to close, and dismiss reports whether the app was launched, unregisters the
 * receiver and clears pending messages, so it relies on onCreate having run first.
 */
package com.lordara.video.search.business.vip;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.search.R;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.data.event.SkipTencentEvent;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.InstallUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.ui.base.app.BlurDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class SkipTencentDialog extends BlurDialog {
    @Bind(R.id.iv_dialog_bg)
    ImageView ivDialogBg;
    @Bind(R.id.tv_msg)
    TextView tvMsg;
    @Bind(R.id.bt_skip_tencent)
    TextView btSkipTencent;
    @Bind(R.id.loading_view)
    SmearProgressBar loadingView;
    @Bind(R.id.tv_hint_msg)
    TextView tvHintMsg;

    /**
     * downloadFailed is set by any failed download or install step. While it is true, onClick
     * skips its report and never opens the app directly, retrying install or download instead.
     */
    private boolean downloadFailed = false;
    private boolean silentInstall;
    /**
     * backPressCount counts presses toward the two needed to close; it returns to 0 on the second
     * press or when the delayed 0x162e message fires.
     */
    private int backPressCount = 0;
    private String targetPackage = "";
    /**
     * launched becomes true only after startActivity is called, and dismiss posts it in
     * SkipTencentEvent.
     */
    private boolean launched = false;
    private boolean hintMode = false;

    private Context context;
    private Handler handler;

    public SkipTencentDialog(Context context, boolean hintMode) {
        super(context);
        this.context = context;
        this.hintMode = hintMode;
        setBlurRadius(16);
        setContentView(R.layout.layout_skip_tencent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        int moreVer = PackageUtils.getVersionCodeOf(context, "com.lordara.more.service");
        // Silent install is chosen once here, when the version code of that service package is at
        // least 20400, and installTencent reads the flag on every install.
        silentInstall = moreVer >= 20400;
        // The handler runs on the main looper so the hint is hidden and the counter reset on the
        // UI thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SkipTencentDialog.this.dispatchMessage(msg);
            }
        };
        ivDialogBg.setImageResource(hintMode ? R.drawable.bg_tencent_active_hint_dialog : R.drawable.bg_tencent_active_success_dialog);
        installReceiver = new InstalledReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so the filter needs this data scheme or
        // it would match none of them.
        packageFilter.addDataScheme("package");
        context.registerReceiver(installReceiver, packageFilter);
    }

    private void dispatchMessage(Message msg) {
        // 0x162e is the only message code used; it is sent three seconds after a back press that
        // did not close the dialog.
        if (msg.what == 0x162e) {
            hideHint();
            backPressCount = 0;
        }
    }

    @OnClick(R.id.bt_skip_tencent)
    public void onClick() {
        // The packet id depends on whether the device runs Aliyun OS, and it is passed twice to
        // getInstallState.
        int packetId = DeviceIdUtils.isAliyunOs() ? 2010 : 1612;
        int state = AppUtils.getInstallState(12, packetId, packetId);
        if (!downloadFailed) {
            if (hintMode) {
                DplusReportHelper.reportNonQqLoginJumpCloud(state == 2, state == 0);
            } else {
                DplusReportHelper.reportTencentJumpCloud(state == 2, state == 0);
            }
        }
        // Branch order matters: opening needs a state above 2 and no earlier failure; failing
        // that, an APK on disk means install, and only otherwise does a download start.
        if (!downloadFailed && state > 2) {
            LogUtils.log("SkipTencentDialog", "跳转腾讯视频Login");
            targetPackage = AppUtils.getPkgName(12);
            openTencentVideo();
        } else if (AppUtils.isApkDownloaded(12)) {
            LogUtils.log("SkipTencentDialog", "未安装腾讯视频，开始安装");
            installTencent();
        } else {
            LogUtils.log("SkipTencentDialog", "未下载腾讯视频，开始下载");
            downloadTencent();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the first press sets the count to 1, shows a hint and queues the reset for 3000
        // ms later. A second press within that time reaches 2, reports and closes; after the
        // reset, the next press counts as the first again.
        backPressCount++;
        if (backPressCount == 2) {
            backPressCount = 0;
            DplusReportHelper.reportTencentBack();
            super.onBackPressed();
        } else {
            handler.sendEmptyMessageDelayed(0x162e, 3000);
            // The button is unclickable while a download or install runs, so the hint changes from
            // asking the user to jump and log in with QQ to asking them to wait.
            if (btSkipTencent.isClickable()) {
                showHint("请跳转到云视听并用QQ登录，再按一次返回退出");
                playShakeAnimation();
            } else {
                showHint("请耐心等候！");
            }
        }
    }

    private void playShakeAnimation() {
        // Both axes grow to 1.1 and back to 1 together over 800 ms, giving a short pulse on the
        // button.
        ObjectAnimator toBiggerX = ObjectAnimator.ofFloat(btSkipTencent, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator toBiggerY = ObjectAnimator.ofFloat(btSkipTencent, "scaleY", 1f, 1.1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(toBiggerX, toBiggerY);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    private void showHint(String hintMsg) {
        tvHintMsg.setVisibility(View.VISIBLE);
        tvHintMsg.setText(hintMsg);
    }

    private void hideHint() {
        tvHintMsg.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // The event is posted before cleanup so listeners learn whether the app was launched.
        // unregisterReceiver throws if the receiver is not registered, so this must run once,
        // after onCreate.
        EventBus.getDefault().post(new SkipTencentEvent(launched));
        context.unregisterReceiver(installReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

    private void openTencentVideo() {
        if (TextUtils.isEmpty(targetPackage)) {
            targetPackage = AppUtils.getPkgName(12);
        }
        String action = hintMode ? "11" : AppConfig.getSkipTencentLoginActionId();
        // The intent is pinned to targetPackage, and the action id from hintMode or AppConfig goes
        // into the tenvideo2 URI. NEW_TASK lets the activity start from a context that is not an
        // Activity.
        Intent intent = new Intent("com.tencent.qqlivetv.open");
        intent.setData(Uri.parse("tenvideo2://?action=" + action + "&pull_from=101601"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(targetPackage);
        // Checking for a matching activity first avoids ActivityNotFoundException when the
        // installed app cannot handle this intent.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        boolean intentSafe = list.size() > 0;
        if (intentSafe) {
            launched = true;
            context.startActivity(intent);
            // openTencentVideo is also reached from install callbacks, so dismiss runs only while
            // the dialog is showing, which keeps the receiver from being unregistered twice.
            if (isShowing()) {
                dismiss();
            }
        } else {
            // With no handler for the intent, the button is restored to a clickable jump state and
            // the failure flag is cleared.
            tvMsg.setVisibility(View.GONE);
            btSkipTencent.setFocusable(true);
            btSkipTencent.setClickable(true);
            btSkipTencent.setBackgroundResource(R.drawable.bg_skip_tencent_bt_focus);
            btSkipTencent.setText("跳转到云视听");
            downloadFailed = false;
        }
    }

    private InstalledReceiver installReceiver;

    private void installTencent() {
        // The button stays disabled for the whole install, so back presses show the wait hint and
        // clicks cannot start a second install.
        btSkipTencent.setFocusable(false);
        btSkipTencent.setClickable(false);
        btSkipTencent.setBackgroundColor(0);
        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText("温馨提示：升级云视听才能激活");
        btSkipTencent.setText("应用安装中...");
        loadingView.setVisibility(View.VISIBLE);
        downloadFailed = false;
        targetPackage = AppUtils.getPkgName(12);
        final String apkPath = AppUtils.getApkPath(12);
        final int versionCode = AppUtils.getVersionCode(12);
        LogUtils.log("SkipTencentDialog", "appVer:" + versionCode);
        String appName = AppUtils.getAppName(12);
        //保存腾讯视频安装信息
        String cacheKey = AppUtils.buildUniqueKey(String.valueOf(versionCode), appName);
        SpHelper.getInstance().putString(targetPackage, cacheKey);
        if (silentInstall) {
            InstallUtils.INSTANCE.install(apkPath, targetPackage, versionCode, new InstallUtils.InstallListener() {
                @Override
                public void onResult(String packageName, boolean result, int code) {
                    LogUtils.log("SkipTencentDialog", "result: " + result + "  code: " + code);
                    // A failed silent install is reported and then falls back to the system
                    // installer with the same APK.
                    if (result) {
                        openTencentVideo();
                    } else {
                        DplusReportHelper.reportInstallFailed(false, String.valueOf(versionCode), AppUtils.getAppName(12));
                        installApk(apkPath);
                    }
                }
            });
        } else {
            installApk(apkPath);
        }
    }

    private class InstalledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("SkipTencentDialog", "InstalledReceiver = " + intent.getAction());
            // getSchemeSpecificPart of the package: URI is the added package's name. Only the
            // configured app triggers openTencentVideo, and a null configured name is ignored.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Uri uri = intent.getData();
                String packageName = uri.getSchemeSpecificPart();
                LogUtils.log("SkipTencentDialog", "install success: " + packageName);
                String pkgName = AppUtils.getPkgName(12);
                if (pkgName != null && pkgName.equals(packageName)) {
                    openTencentVideo();
                }
            }
        }
    }

    private void installApk(String apkPath) {
        try {
            // A missing file sets downloadFailed, so the next click downloads again unless
            // AppUtils still reports the APK as downloaded.
            boolean exist = FileUtils.exists(apkPath);
            if (exist) {
                PackageUtils.startInstall(getContext(), apkPath);
            } else {
                tvMsg.setVisibility(View.GONE);
                btSkipTencent.setFocusable(true);
                btSkipTencent.setClickable(true);
                btSkipTencent.setBackgroundResource(R.drawable.bg_skip_tencent_bt_focus);
                btSkipTencent.setText("安装失败，点击重试");
                downloadFailed = true;
                LogUtils.log("SkipTencentDialog", "文件不存在");
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.log("SkipTencentDialog", "调用系统安装异常");
            tvMsg.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            btSkipTencent.setFocusable(true);
            btSkipTencent.setClickable(true);
            btSkipTencent.setBackgroundResource(R.drawable.bg_skip_tencent_bt_focus);
            btSkipTencent.setText("安装失败，点击重试");
            downloadFailed = true;
        }
    }

    private void downloadTencent() {
        // The button stays disabled until the download ends through onError, or through onFinished
        // and then installTencent.
        btSkipTencent.setFocusable(false);
        btSkipTencent.setClickable(false);
        btSkipTencent.setBackgroundColor(0);
        downloadFailed = false;
        AppUtils.download(12, new DownloadListener() {
            @Override
            public void onMessage(FileDownloader downloader, String message) {
            }

            @Override
            public void onStatusChanged(FileDownloader downloader, int progress) {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText("温馨提示：升级云视听才能激活");
                btSkipTencent.setText("应用下载中 " + progress + "%");
            }

            @Override
            public void onError(FileDownloader downloader, String url, Exception e, boolean cancel) {
                tvMsg.setVisibility(View.GONE);
                btSkipTencent.setFocusable(true);
                btSkipTencent.setClickable(true);
                btSkipTencent.setBackgroundResource(R.drawable.bg_skip_tencent_bt_focus);
                btSkipTencent.setText("下载失败，点击重试");
                downloadFailed = true;
                AppBean appBean = AppUtils.getAppBean(12);
                if (appBean != null) {
                    // The failure is reported only when an AppBean exists for id 12, with its
                    // version code, name and the exception text.
                    DplusReportHelper.reportInstallDownloadFailed(url, appBean.versionCode, appBean.name, e.toString());
                }
            }

            @Override
            public void onFinished(FileDownloader downloader, File file, boolean urlChanged, int responseCode) {
                // The downloaded path is stored under the cache key. Installing starts only while
                // the dialog is showing, since dismiss has already unregistered the receiver that
                // would open the app.
                SpHelper.getInstance().putString(AppUtils.getCacheKey(12), file.getAbsolutePath());
                if (SkipTencentDialog.this.isShowing()) {
                    installTencent();
                }
            }
        });
    }
}
