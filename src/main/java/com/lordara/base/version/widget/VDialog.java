/*
 * Update prompt that shows a new version's name and notes and lets the user start the update or
 * skip it. The OK button hands the version info and a listener to the shared VManager to start
 * updating. Each show, confirm and cancel is reported as an event carrying the installed and
 * offered version codes. When the dialog is not cancelable it stays open and swaps its buttons for
 * an updating label on losing window focus, showing only the OK button again when focus returns.
 * When it is cancelable, regaining focus while that label is visible closes it after 200 ms.
 */
package com.lordara.base.version.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.utils.DeviceInfoUtils;
import com.lordara.base.version.VManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.DefaultVListener;
import com.lordara.base.version.listener.VListener;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.BaseEvent;
import com.lordara.base.version.udp.event.CancelUpdate;
import com.lordara.base.version.udp.event.ClickUpdate;
import com.lordara.base.version.udp.event.ShowHint;
import com.lordara.tvlayout.LayoutRadio;
import com.lordara.tvlayout.LayoutResizer;
import com.lordara.tvlayout.TvFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;

public class VDialog extends Dialog {

    private WeakReference<Activity> mActivityRef;

    private TextView mUpdatingView;
    private View mLeftBgView;
    private View mRightBgView;
    private Button mOkBtn;
    private Button mCancelBtn;

    private AppVInfo mAppVInfo;
    /**
     * Whether the user may skip this update; separate from the dialog's own setCancelable, which
     * is always false.
     */
    private boolean mIsCancelable;

    private VListener mListener;

    private VDialog(Activity activity, AppVInfo versionInfo, boolean isCancelable, VListener listener) {
        super(activity);
        // A DefaultVListener gets a reference to this dialog and the cancel mode before anything
        // else is set up.
        if (listener != null && listener instanceof DefaultVListener) {
            ((DefaultVListener) listener).setDialog(this).setCancel(isCancelable);
        }
        mActivityRef = new WeakReference<>(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps never close the prompt; only the buttons or code can.
        setCancelable(false);
        mIsCancelable = isCancelable;
        mAppVInfo = versionInfo;
        mListener = listener;
        TvFrameLayout view = (TvFrameLayout) View.inflate(activity, R.layout.dialog_version, null);

        TextView hintView = (TextView) view.findViewById(R.id.version_hint);
        TextView versionView = (TextView) view.findViewById(R.id.version_version);
        TextView descriptionView = (TextView) view.findViewById(R.id.version_description);
        mLeftBgView = view.findViewById(R.id.version_bg_left);
        mRightBgView = view.findViewById(R.id.version_bg_right);
        mUpdatingView = (TextView) view.findViewById(R.id.version_updating);
        mOkBtn = (Button) view.findViewById(R.id.version_ok);
        mCancelBtn = (Button) view.findViewById(R.id.version_cancel);

        versionView.setText(versionInfo.versionName);
        descriptionView.setText(versionInfo.descriptions());

        int currentVersionCode = DeviceInfoUtils.getVersionCode(getContext());
        // Forced mode applies only when the prompt is not cancelable and the installed code is at
        // or below minForceUpdateVersion: installed 120 with a minimum of 120 hides cancel and
        // darkens the background, while installed 121 leaves cancel visible.
        if (!isCancelable && currentVersionCode <= versionInfo.minForceUpdateVersion) {
            mCancelBtn.setVisibility(View.GONE);
            changeBg2Dark();
        }

        setOnPositiveListener();
        setOnNegativeListener();
        // Scales each listed view from a 1920x1080 design to the LayoutRadio standard size.
        resize(hintView, versionView, descriptionView, mUpdatingView, mOkBtn, mCancelBtn);
        setContentView(view);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Fills the screen with a transparent, undimmed window so the layout draws its own
            // backgrounds.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
            layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;    // 高度
            layoutParams.dimAmount = 0f;    // 黑暗度
            window.setAttributes(layoutParams);
        }

        Activity activity = mActivityRef.get();
        if (activity != null) {

            if (activity.isFinishing()) {
                return;
            }

            if (!DeviceInfoUtils.isForeground(activity, activity.getPackageName())) {
                return;
            }

            // Reported only after the activity checks pass, so a suppressed prompt sends no show
            // event.
            reportShowHint();
            super.show();
        }
    }

    private void setOnPositiveListener() {
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClickUpdate();
                Activity activity = mActivityRef.get();
                if (activity != null) {
                    // Without a caller listener, the first click creates one that ignores progress
                    // and installs the APK at the release path on success; it is kept for later
                    // clicks.
                    if (mListener == null) {
                        mListener = new VListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onStop() {
                            }

                            @Override
                            public void onSucceed(String releasePath) {
                                DeviceInfoUtils.installApk(getContext(), releasePath);
                            }

                            @Override
                            public void onFailed(String details) {
                            }
                        };
                    }
                    VManager.INSTANCE.start(mListener, mAppVInfo);

                    // A cancelable prompt closes while the update keeps running; a forced one
                    // stays open in its updating state.
                    if (mIsCancelable) {
                        dismiss();
                    } else {
                        onLoseFocus();
                    }
                }
            }
        });
    }

    private void setOnNegativeListener() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCancelUpdate();
                dismiss();
            }
        });
    }

    public static VDialog create(Activity activity, AppVInfo versionInfo, boolean isCancelable, VListener listener) {
        return new VDialog(activity, versionInfo, isCancelable, listener);
    }

    public static VDialog create(Activity activity, AppVInfo versionInfo, boolean isCancelable, File releaseFile) {
        return new VDialog(activity, versionInfo, isCancelable, (VListener) null);
    }

    private void resize(View... views) {
        for (View v : views) {
            LayoutResizer.resize(v, v.getLayoutParams(), LayoutRadio.STANDARD_WIDTH / 1920f, LayoutRadio.STANDARD_HEIGHT / 1080f);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is lost when another window covers the dialog or the user leaves the app, and
        // comes back on return.
        if (hasFocus) {
            onHasFocus();
        } else {
            onLoseFocus();
        }
    }

    /**
     * 获得焦点时
     * 1、可以取消，正在更新，延时关闭弹窗；
     * 2、可以取消，未在更新，显示按钮；
     * 3、不能取消，隐藏updating，显示确认按钮；
     */
    private void onHasFocus() {
        if (mIsCancelable) {
            if (mUpdatingView.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            } else {
                mCancelBtn.setVisibility(View.VISIBLE);
                mOkBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mUpdatingView.setVisibility(View.GONE);
            mOkBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 失去焦点时：
     * （跳出弹窗，按home键，遥控点击）
     * 1、隐藏所有按钮；
     * 2、显示updating
     */
    private void onLoseFocus() {
        mOkBtn.setVisibility(View.GONE);
        mCancelBtn.setVisibility(View.GONE);
        mUpdatingView.setVisibility(View.VISIBLE);
    }

    private void changeBg2Dark() {
        mLeftBgView.setBackgroundColor(getContext().getResources().getColor(R.color.version_black_dark));
        mRightBgView.setBackgroundResource(R.drawable.version_dialog_bg_dark);
    }

    /**
     * 上报事件相关
     */
    private void reportShowHint() {
        // The event flag is true when the prompt is forced, that is, not cancelable.
        report(new ShowHint(!mIsCancelable));
    }

    private void reportClickUpdate() {
        report(new ClickUpdate());
    }

    private void reportCancelUpdate() {
        report(new CancelUpdate());
    }

    private void report(BaseEvent baseEvent) {
        // The installed code is reported as the old version and the offered code as the latest,
        // e.g. installed 100 and offered 105 reports 100 and 105.
        int oldVersion = DeviceInfoUtils.getVersionCode(getContext());
        int latestVersion = mAppVInfo.versionCode;
        VersionReporter.INSTANCE.report(getContext(), baseEvent, oldVersion, latestVersion);
    }
}
