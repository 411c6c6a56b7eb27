/*
 * Upgrade prompt that lists numbered release notes, with an update button and, for non-forced
 * releases, a cancel button. The constructor stores the version info and prepares a download
 * callback that installs the finished APK. onCreate sets the layout, binds views, registers on
 * EventBus and fills the text; dismiss undoes the registration. A minForceUpdateVersion above
 * 61400 makes the prompt forced: cancel is hidden and the dialog is not cancelable. An
 * AttDialogEvent closes non-forced prompts, and each user action is reported to DplusReportHelper.
 */
package com.lordara.video.search.base.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.base.device.PackageUtils;
import com.lordara.base.version.VersionManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.DownloadCallback;
import com.lordara.video.search.R;
import com.lordara.video.search.data.event.AttDialogEvent;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * app升级弹窗
 */
public class UpdateDialog extends AlertDialog {

    /**
     * Computed in bindUpdateInfo, so it stays false until onCreate has run.
     */
    private boolean forced = false;
    /**
     * When true, each cancel click adds one to "UpdateCount", but only for prompts whose
     * minForceUpdateVersion is at most 61400.
     */
    private boolean countOnCancel = false;
    private AppVInfo appInfo;
    private DownloadCallback updateListener;
    @Bind(R.id.tv_update_msg)
    TextView tvMsg;
    @Bind(R.id.btn_update_cancel)
    TextView btnCancel;

    public UpdateDialog(Context context, AppVInfo appInfo) {
        this(context, appInfo, false);
    }

    public UpdateDialog(Context context, AppVInfo appInfo, boolean countOnCancel) {
        super(context);
        this.appInfo = appInfo;
        this.countOnCancel = countOnCancel;
        // Only a successful download does anything: it installs the APK file at the given path.
        // Start, progress, failure and stop are ignored.
        updateListener = new DownloadCallback() {

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadSuccess(String apk) {
                PackageUtils.installApk(UpdateDialog.this.getContext(), apk);
            }

            @Override
            public void onDownloadFail(String error) {
            }

            @Override
            public void onDownloadStop() {
            }
        };
        if (getWindow() != null) {
            // Clears the default dialog background so only what the layout draws is visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_dialog);
        // Binding must come before bindUpdateInfo, which uses tvMsg and btnCancel.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        bindUpdateInfo();
    }

    private void bindUpdateInfo() {
        StringBuilder sb = new StringBuilder();
        // Numbers each note and ends it with ";". For example, desc {"A","B"} gives "1.A;\n2.B;"
        // with no trailing newline.
        for (int i = 0; i < appInfo.desc.length; i++) {
            sb.append(i + 1).append(".").append(appInfo.desc[i]).append(";");
            if (i != appInfo.desc.length - 1) {
                sb.append("\n");
            }
        }
        tvMsg.setText(sb.toString());

        forced = 61400 < appInfo.minForceUpdateVersion;
        // A non-cancelable dialog ignores back presses and outside touches, so a forced prompt can
        // only be left through the update button.
        setCancelable(!forced);
        btnCancel.setVisibility(forced ? View.GONE : View.VISIBLE);

        DplusReportHelper.reportExposureUpgradePrompt(appInfo.versionCode, forced);
    }

    @Override
    public void onBackPressed() {
        if (!forced) {
            // Only non-forced prompts report the back press, because back cannot close a forced
            // one.
            DplusReportHelper.reportUpgradePromptBack(appInfo.versionCode, 61400);
        }
        super.onBackPressed();
    }

    @OnClick(R.id.btn_update)
    public void onUpdateClick() {
        // The dialog stays open while the download runs; installation starts from the callback
        // built in the constructor.
        VersionManager.getInstance().downloadUpgrade(updateListener, appInfo);
        DplusReportHelper.reportUpgradePromptQuick(appInfo.versionCode, 61400, forced);
    }

    @OnClick(R.id.btn_update_cancel)
    public void onCancelClick() {
        // Counts only when the caller asked for it and the release is not forced. For example, a
        // count of 2 becomes 3, which stops later prompts in UpdateCheckListener.
        if (countOnCancel && appInfo != null && appInfo.minForceUpdateVersion <= 61400) {
            int count = SpHelper.getInstance().getInt("UpdateCount", 0);
            SpHelper.getInstance().putInt("UpdateCount", count + 1);
        }
        dismiss();
        DplusReportHelper.reportUpgradePromptRefuse(appInfo.versionCode, 61400);
    }

    @Override
    public void dismiss() {
        // Pairs with the register call in onCreate, so a closed dialog receives no more events.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * PostThread delivers on the posting thread. The isShowing check keeps an already closed
     * dialog from being dismissed again.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onAttDialogEvent(AttDialogEvent event) {
        //收到AttDialog事件时，非强制升级的弹窗消失
        if (appInfo != null && appInfo.minForceUpdateVersion <= 61400 && isShowing()) {
            dismiss();
        }
    }
}
