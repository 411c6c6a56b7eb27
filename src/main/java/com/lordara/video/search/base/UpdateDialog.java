/*
 * An AlertDialog that shows the notes for an app version and lets the user start the update or,
 * unless it is forced, dismiss it. The constructor keeps the activity and AppVInfo and builds an
 * UpdateListener whose only action is showing download errors as messages. onCreate inflates the
 * layout and binds the views, then refreshContent fills the notes and decides forceUpdate. That
 * flag controls cancelability, the cancel button's visibility and whether a back press is
 * reported, and each user action is reported through ActionStats.
 */
package com.lordara.video.search.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordara.base.common.MessageUtils;
import com.lordara.base.version.VManager;
import com.lordara.base.version.listener.UpdateListener;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.video.search.R;
import com.lordara.video.search.utils.stats.ActionStats;

public class UpdateDialog extends AlertDialog {

    private boolean forceUpdate = false;
    private UpdateListener updateListener;
    private AppVInfo appInfo;
    @Bind(R.id.tv_update_msg)
    TextView tvMsg;
    @Bind(R.id.btn_update_cancel)
    TextView btnCancel;
    private Activity activity;

    public UpdateDialog(Activity activity, AppVInfo appInfo) {
        super(activity);
        this.activity = activity;
        this.appInfo = appInfo;
        updateListener = new UpdateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String msg) {
                MessageUtils.showMessage(getContext(), msg);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String msg) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_dialog);
        ButterKnife.bind(this);
        refreshContent();
    }

    private void refreshContent() {
        StringBuilder sb = new StringBuilder();
        // Each entry becomes "n.text;" with a newline between entries but none after the last, so
        // desc {"a","b"} gives "1.a;\n2.b;".
        for (int i = 0; i < appInfo.desc.length; i++) {
            sb.append(i + 1).append(".").append(appInfo.desc[i]).append(";");
            if (i != appInfo.desc.length - 1) {
                sb.append("\n");
            }
        }
        tvMsg.setText(sb.toString());
        // Forced when the minimum version exceeds the constant 50900: a minimum of 51000 gives
        // true, while 50900 or lower gives false.
        forceUpdate = 50900 < appInfo.minForceUpdateVersion;
        setCancelable(!forceUpdate);//强制更新时不可取消
        btnCancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        ActionStats.reportUpdateShow(appInfo.versionCode, forceUpdate);
    }

    @Override
    public void onBackPressed() {
        if (!forceUpdate) {
            ActionStats.reportUpdateBack(appInfo.versionCode, 50900);
        }
        super.onBackPressed();
    }

    @OnClick(R.id.btn_update)
    public void onUpdateClick() {
        VManager.INSTANCE.start(updateListener, appInfo);
        ActionStats.reportUpdateClick(appInfo.versionCode, 50900, forceUpdate);
    }

    @OnClick(R.id.btn_update_cancel)
    public void onCancelClick() {
        dismiss();
        ActionStats.reportUpdateCancel(appInfo.versionCode, 50900);
    }


}
