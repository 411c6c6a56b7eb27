/*
 * A non-cancelable full-screen update prompt for TV screens, created only through its two
 * factories. OK reports a click, starts the download through VersionManager and then either
 * dismisses the dialog (when forceUpdate is set) or replaces the buttons with an updating label.
 * Cancel reports and dismisses. Window focus changes switch between the button state and the
 * updating state. Every report sends the installed version code and the target version code.
 */
package com.lordara.base.version.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.version.VersionManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.DownloadCallback;
import com.lordara.base.version.listener.UpdateNotifier;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.BaseEvent;
import com.lordara.base.version.udp.event.CancelUpdate;
import com.lordara.base.version.udp.event.ClickUpdate;
import com.lordara.base.version.udp.event.ShowHint;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLayoutScaler;
import com.zalnotix.tvlayout.TvScreen;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpdateDialog2 extends Dialog {

    private DownloadCallback callback;
    private boolean forceUpdate;
    private AppVInfo appInfo;

    private View leftBackground;
    private View rightBackground;

    private Button okButton;
    private Button cancelButton;

    private TextView updatingText;

    private WeakReference<Activity> activityRef;

    /**
     * The constructor is private, so the only ways in are createWithCallback and create, which
     * always passes a null callback.
     */
    private UpdateDialog2(Activity activity, AppVInfo appInfo, boolean forceUpdate, DownloadCallback callback) {
        super(activity);

        // An UpdateNotifier callback is given this dialog and told to go full screen when
        // forceUpdate is set.
        if (callback != null && callback instanceof UpdateNotifier) {
            ((UpdateNotifier) callback).setDialog(this)
                    .setFullscreen(forceUpdate);
        }

        activityRef = new WeakReference<>(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not close it; it closes only through its buttons or
        // the focus logic.
        setCancelable(false);

        this.forceUpdate = forceUpdate;
        this.appInfo = appInfo;
        this.callback = callback;

        TvFrameLayout view = (TvFrameLayout) View.inflate(activity, R.layout.dialog_version, null);

        TextView version_hint = (TextView) view.findViewById(R.id.version_hint);
        TextView version_version = (TextView) view.findViewById(R.id.version_version);
        TextView version_description = (TextView) view.findViewById(R.id.version_description);

        leftBackground = view.findViewById(R.id.version_bg_left);
        rightBackground = view.findViewById(R.id.version_bg_right);

        updatingText = (TextView) view.findViewById(R.id.version_updating);

        okButton = (Button) view.findViewById(R.id.version_ok);
        cancelButton = (Button) view.findViewById(R.id.version_cancel);

        version_version.setText(appInfo.versionName);
        version_description.setText(appInfo.descriptions());

        int curVersionCode = PackageUtils.getVersionCode(getContext());
        // This check is skipped when the flag is already set. For example, with flag false,
        // installed version 5 and minForceUpdateVersion 6, the cancel button is hidden and the
        // dark background is applied.
        if (!forceUpdate && curVersionCode <= appInfo.minForceUpdateVersion) {
            //this is a forced update, do not allow cancel
            cancelButton.setVisibility(View.GONE);
            applyDarkBackground();
        }

        bindOkClick();
        bindCancelClick();

        // Every view that holds text or buttons is scaled before the content is set.
        scaleViews(version_hint, version_version, version_description,
                updatingText, okButton, cancelButton);
        setContentView(view);
    }

    @Override
    public void show() {
        Window window = getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            window.setAttributes(params);
        }


        // ShowHint is reported only after the activity checks pass, so a show call that is skipped
        // sends no event.
        Activity activity = activityRef.get();

        if (activity == null || activity.isFinishing() || !PackageUtils.isForeground(activity, activity
                .getPackageName())) {
            return;
        }
        reportShowHint();
        super.show();

    }

    private void bindOkClick() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClickUpdate();

                final Activity activity = activityRef.get();
                if (activity != null) {
                    // With no callback supplied, a default is built that installs the file on
                    // success and ignores every other event. It is stored in the field, so
                    // repeated clicks reuse it.
                    if (callback == null) {
                        callback = new DownloadCallback() {
                            @Override
                            public void onDownloadStart() {

                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }

                            @Override
                            public void onDownloadStop() {

                            }

                            @Override
                            public void onDownloadSuccess(String filePath) {
                                PackageUtils.installApk(getContext(), filePath);
                            }

                            @Override
                            public void onDownloadFail(String filePath) {

                            }
                        };
                    }

                    VersionManager.getInstance().downloadUpgrade(callback, appInfo);
                    // With forceUpdate set, the dialog closes as soon as the download starts;
                    // otherwise it stays open in the updating state.
                    if (forceUpdate) {
                        dismiss();
                    } else {
                        showUpdatingState();
                    }
                }
            }
        });
    }

    private void bindCancelClick() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCancel();
                dismiss();
            }
        });
    }

    public static UpdateDialog2 createWithCallback(Activity activity, AppVInfo appInfo, boolean forceUpdate, DownloadCallback callback) {
        return new UpdateDialog2(activity, appInfo, forceUpdate, callback);
    }

    public static UpdateDialog2 create(Activity activity, AppVInfo appInfo, boolean forceUpdate, File packageFile) {
        return new UpdateDialog2(activity, appInfo, forceUpdate, null);
    }

    /**
     * Scales each view's layout from a 1920x1080 design to the actual screen. For example, on a
     * 1280x720 screen both factors are about 0.667.
     */
    private void scaleViews(View... views) {
        for (View view : views) {
            TvLayoutScaler.scaleViewBy(view, view.getLayoutParams(), TvScreen.width / 1920.0F,
                    TvScreen.height / 1080.0F);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus restores or dismisses the buttons through updateButtonsOnFocus.
        if (hasFocus) {
            updateButtonsOnFocus();
        } else {
            // With forceUpdate set, focus loss switches to the updating state only while an update
            // is in progress.
            if (forceUpdate) {
                if (VersionManager.getInstance().isUpdating())
                    showUpdatingState();
            } else {
                // Without forceUpdate, any focus loss hides the buttons and shows the updating
                // label.
                showUpdatingState();
            }
        }
    }

    private void updateButtonsOnFocus() {
        // On regaining focus: with forceUpdate, a visible updating label means a download was
        // started, so the dialog is dismissed 200 ms later; otherwise both buttons come back.
        if (forceUpdate) {
            //处于下载中的状态，重新获得焦点时 dismiss
            if (updatingText.getVisibility() == View.VISIBLE) {
                // The Handler is created on the thread that delivers focus changes, which is the
                // UI thread, so dismiss also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without forceUpdate only OK comes back; cancel keeps the visibility it had before.
            updatingText.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    private void showUpdatingState() {
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        updatingText.setVisibility(View.VISIBLE);
    }

    private void applyDarkBackground() {
        int backgroundColor = getContext().getResources().getColor(R.color.version_black_dark);
        leftBackground.setBackgroundColor(backgroundColor);
        rightBackground.setBackgroundResource(R.drawable.version_dialog_bg_dark);
    }

    private void reportShowHint() {
        // ShowHint receives the negated forceUpdate flag.
        reportEvent(new ShowHint(!forceUpdate));
    }

    private void reportClickUpdate() {
        reportEvent(new ClickUpdate());
    }

    private void reportCancel() {
        reportEvent(new CancelUpdate());
    }

    /**
     * fromVersion is the installed package's version code; toVersion is the code of the offered
     * update.
     */
    private void reportEvent(BaseEvent event) {
        int fromVersion = PackageUtils.getVersionCode(getContext());
        int toVersion = appInfo.versionCode;
        VersionReporter.INSTANCE.report(getContext(), event, fromVersion, toVersion);
    }
}
