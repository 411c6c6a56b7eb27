/*
 * Shows a dialog that switches the app among three run environments when a key sequence matches.
 * On a match, onMatched reads the effective status from the RequestManager singleton and offers
 * production (0), development (1) and test (2). Production and development switch at once. Test
 * first asks for a password, verifies it with a synchronous request on a background pool, and
 * switches only on HTTP 200. Every switch updates the application helper and RequestManager,
 * releases the version manager, and then calls HotPatchManager.killProcess(true).
 */
package com.lordara.base.nhttp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.hotpatch.HotPatchManager;
import com.lordara.base.keysequence.KeySequenceHandler;
import com.lordara.base.nhttp.hoststatus.VerifyTestEnvRequest;
import com.lordara.base.nhttp.hoststatus.VerifyTestHostParam;
import com.lordara.base.nhttp.http.SimpleHttpResponse;
import com.lordara.base.version.VersionManager;

import java.lang.ref.WeakReference;

public class HostStatusDialog extends KeySequenceHandler {

    public HostStatusDialog() {

        // The pattern given to KeySequenceHandler is decoded from a string resource with CryptoKey
        // mode 2, so the application context must be available when this handler is constructed.
        super(Cipher.decode(false, BaseApplicationLike.getContext().getString(R.string.kp_host_status),
                CryptoKey.forMode(2)));
    }

    @Override
    public void onMatched(Activity activity) {
        // A null or finishing activity cannot host a dialog, so the match is only logged and
        // ignored.
        if (null == activity || activity.isFinishing()) {
            DebugLogger.warn("HostStatusKeyPattern",
                    "It can't show the dialog of change host state, beacuse of activity is null or finishing!");
            return;
        }
        // getHostStatus may return the system-property override instead of the stored field, so
        // the message shows the status that requests actually use.
        int status = RequestManager.getTarget().getHostStatus();
        String statusName = getHostStatusName(status);
        // Positive maps to production (0), negative to development (1) and neutral to test (2).
        // Only the test listener keeps the activity, because it needs it to build the password
        // dialog. The dialog is not cancelable, so the user must press one of the buttons.
        new AlertDialog.Builder(activity)
                .setTitle("App运行环境选择")
                .setMessage("当前App运行环境 ：" + statusName)
                .setPositiveButton("正式", new SwitchClickListener(0))
                .setNegativeButton("开发", new SwitchClickListener(1))
                .setNeutralButton("测试", new SwitchClickListener(2, activity))
                .setCancelable(false)
                .show();
    }

    /**
     * Status 1 gives the development label and 2 gives the test label. Every other value,
     * including 0 and an unresolved -1, falls back to the production label.
     */
    static String getHostStatusName(int status) {
        String statusName = "正式";
        switch (status) {
            case 1:
                statusName = "开发";
                break;
            case 2:
                statusName = "测试";
                break;
            default:
                break;
        }
        return statusName;
    }

    /**
     * Click handler bound to one target status. activityRef is set only by the two-argument
     * constructor and is held weakly, so the open dialog does not keep the activity alive.
     */
    private static class SwitchClickListener implements DialogInterface.OnClickListener {

        int hostStatus;
        WeakReference<Activity> activityRef;

        SwitchClickListener(int hostStatus) {
            this.hostStatus = hostStatus;
        }

        SwitchClickListener(int hostStatus, Activity activity) {
            this.hostStatus = hostStatus;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int i) {
            int targetHost = hostStatus;
            int curHost = RequestManager.getTarget().getHostStatus();
            // Choosing the environment already in effect only shows a toast and closes the dialog;
            // nothing is persisted and the process keeps running.
            if (curHost == targetHost) {
                Toast.makeText(BaseApplication.getContext(), "当前App运行环境已经是<< " + getHostStatusName(targetHost) + " >> , 无需切换！", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            }

            switch (targetHost) {

                // Test needs a password, so switching waits on verification. activityRef is
                // non-null here because the test button is the only one built with an activity.
                case 2:
                    showPasswordDialog(activityRef.get());
                    break;

                // Production and development switch with no confirmation step.
                default:
                    dialog.dismiss();
                    switchHost(targetHost);
                    break;
            }
        }

        /**
         * Steps run in this order: the application helper is updated, then RequestManager saves
         * the status to SP_BASE and broadcasts it, the version manager is released, and the
         * process kill comes last. Code placed after a call to this method should not be relied on
         * to run.
         */
        void switchHost(int targetHostStatus) {
            BaseApplication.getApplicationHelper().setHostStatus(targetHostStatus);
            RequestManager.getTarget().setHostStatus(targetHostStatus);
            VersionManager.getInstance().release();
            HotPatchManager.killProcess(true);
        }

        void showPasswordDialog(final Activity activity) {
            // The weak reference may have been cleared, or the activity closed, while the first
            // dialog was showing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final EditText passwordInput = new EditText(activity);
            passwordInput.setHint("请输入测试环境密码");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("切换测试环境");
            builder.setView(passwordInput);
            builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The input is trimmed, so whitespace-only input counts as empty and only
                    // produces a toast.
                    final String password = passwordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(activity.getApplicationContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The non-cancelable progress dialog blocks input while the request runs
                        // off the UI thread.
                        final ProgressDialog progressDialog = ProgressDialog.show(activity, "验证密码", "请稍候...", false);
                        BaseApplication.getCacheThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                VerifyTestEnvRequest request = new VerifyTestEnvRequest();
                                final SimpleHttpResponse response = request.setParamObject(new VerifyTestHostParam(password))
                                        .executeSyn(String.class);

                                // A fixed one-second pause after the response keeps the progress
                                // dialog visible for at least about a second before the result is
                                // posted to the UI thread.
                                SystemClock.sleep(1 * 1000);
                                BaseApplication.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Only status code 200 counts as a correct password; any
                                        // other code is shown as a wrong password. On success,
                                        // switchHost receives this listener's hostStatus, which is
                                        // always 2 on this path.
                                        if (response.getStatusCode() == 200) {
                                            Toast.makeText(activity.getApplicationContext(), "App运行环境切换成功！", Toast.LENGTH_SHORT).show();
                                            switchHost(hostStatus);
                                        } else {
                                            Toast.makeText(activity.getApplicationContext(), "密码错误！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }).show();
        }
    }
}
