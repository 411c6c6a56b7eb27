/*
 * Shows a blurred confirmation dialog after a successful activation and, on the center or enter
 * key, either starts an install screen or opens an external app through a VIEW deep link. While it
 * is shown it listens on the default EventBus for package-installed events, so the link opens by
 * itself once the package for appId appears. Dismissing it posts ActiveSuccessEvent and stops
 * listening.
 */
package com.lordara.video.search.business.vip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lordara.video.search.R;
import com.lordara.video.search.data.event.ActiveSuccessEvent;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.player.ui.ActivateInstallActivity;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.ToastUtils;
import com.zalnotix.ui.base.app.BlurDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ActivateSuccessDialog extends BlurDialog {

    /**
     * Single id used for every AppUtils lookup here, and also passed to ActivateInstallActivity as
     * the "AppId" extra.
     */
    private int appId = 11;
    private Context context;

    public ActivateSuccessDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_youku_activate_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将该对象加入订阅者集合
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // The success event is posted before unregistering, on every dismissal, so other
        // subscribers learn that activation finished however the dialog closes.
        EventBus.getDefault().post(new ActiveSuccessEvent());
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of DPAD_CENTER or ENTER is consumed; key-ups and all other keys go to
        // the default handling, so back still closes the dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            openYoukuApp();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPackageInstalledEvent(PackageInstalledEvent event) {
        String pkg = event.mPackageName;
        // Only the package configured for appId triggers the link; an empty name from the event is
        // ignored.
        if (!TextUtils.isEmpty(pkg) && pkg.equals(AppUtils.getPkgName(appId))) {
            openYoukuApp();
        }
    }

    private void openYoukuApp() {
        // If AppUtils does not report the app as installed, ActivateInstallActivity is started
        // with appId; after installation, onPackageInstalledEvent calls this method again.
        if (!AppUtils.isInstalledAtVersion(appId, 0)) {
            Intent intent = new Intent(context, ActivateInstallActivity.class);
            intent.putExtra("AppId", appId);
            context.startActivity(intent);
        } else {
            // Installed but with no configured package name: a toast is shown and nothing is
            // launched.
            if (TextUtils.isEmpty(AppUtils.getPkgName(appId))) {
                ToastUtils.showShort("视频源没有配置，请联系客服");
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("ykott://tv/usercenter?url=tv/v3/user/info&index=0&from=xxx"));
            // startActivity throws when no activity handles the link; the exception is caught and
            // a retry toast is shown instead.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShort("打开失败，请稍后重试");
            }
        }
    }

}
