/*
 * Shows a full-screen system-alert overlay through WindowManager. The overlay is either a progress
 * window (icon, circular progress, percentage text) or a confirm/retry dialog whose buttons report
 * back through ProgressDialogListener. show must be called before setProgress, setMessage or
 * loadIcon have any effect. showRetry and showConfirm replace whatever overlay is present. pause
 * and resume detach and re-attach the same view. On Android M and later, attaching waits for the
 * overlay permission. Each attach blocks clicks and back presses for timeoutSeconds.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.IntentUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.tvlayout.TvRelativeLayout;

public class WindowProgressView {

    public interface ProgressDialogListener {
        void onConfirm();

        void onRetry();

        void onCancel();
    }

    private View overlayView;
    private CircleGradientProgressView progressView;
    private TextView messageView;
    private ImageView iconView;
    private Button cancelButton;
    private Button sureButton;
    private TextView progressText;
    private TextView progressTextRight;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Receives exactly one of onCancel, onConfirm or onRetry for each accepted dialog click. It is
     * never called on back press.
     */
    public ProgressDialogListener callback;
    private boolean sureMode;
    /**
     * Length of the input lockout. With the value 2, an attach at time t blocks clicks until t +
     * 2000 ms.
     */
    private int timeoutSeconds = 2;
    /**
     * Set by every attach, including re-attaches from resume. Compared against the current time by
     * isInteractionEnabled.
     */
    private long enableTime;
    /**
     * Set once the permission screen has been launched. While it is set, buildDialog skips
     * attaching and leaves that to resume.
     */
    private boolean overlayPermissionPending;
    /**
     * Set when the delayed removal from pause actually detaches the view. Cleared by resume when
     * it re-attaches the view.
     */
    private boolean viewDismissed;

    /**
     * Type, format, size and gravity are fixed here. flags is set separately by
     * inflateProgressWindow or buildDialog, depending on which overlay is built.
     */
    public WindowProgressView() {
        context = MainApplication.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void setCallback(ProgressDialogListener progressDialogListener) {
        this.callback = progressDialogListener;
    }

    /**
     * Below Android M no runtime overlay permission exists, so this always reports true there.
     */
    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * This only acts when no overlay exists. Without permission, the view is inflated but left
     * unattached, and resume attaches it once the permission is granted.
     */
    public void show() {
        if (overlayView == null) {
            inflateProgressWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    // Opens the system overlay-permission screen for this package. NEW_TASK is
                    // needed because the application context is not an activity.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (IntentUtils.canResolveIntent(context.getPackageManager(), intent)) {
                        context.startActivity(intent);
                        overlayPermissionPending = true;
                    } else {
                        LogUtils.log("WindowProgressView", "is not valid intent");
                    }
                } else {
                    addOverlay(overlayView, layoutParams);
                }
            } else {
                addOverlay(overlayView, layoutParams);
            }
        }
    }

    /**
     * Also true while the view is detached by pause or waiting for permission, because only
     * dismiss clears overlayView.
     */
    public boolean isShowing() {
        return overlayView != null;
    }

    /**
     * The lockout restarts on every attach, so a re-attach after resume blocks input again for
     * timeoutSeconds.
     */
    private void addOverlay(View overlayView, WindowManager.LayoutParams layoutParams) {
        windowManager.addView(overlayView, layoutParams);
        if (timeoutSeconds > 0) {
            enableTime = System.currentTimeMillis() + timeoutSeconds * 1000;
        }
    }

    /**
     * Cancels any pending scheduled removal first. It then re-attaches after a permission grant,
     * or after pause removed the view. If overlayView is null, removeCallbacks throws
     * and the exception is caught.
     */
    public void resume() {
        try {
            overlayView.removeCallbacks(removeViewRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (overlayPermissionPending && canDrawOverlays()) {
            overlayPermissionPending = false;
            viewDismissed = false;
            if (overlayView != null) {
                addOverlay(overlayView, layoutParams);
            }
        } else {
            if (viewDismissed && overlayView != null) {
                viewDismissed = false;
                try {
                    addOverlay(overlayView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pause() {
        if (overlayView != null) {
            // The removal runs after 300 ms, and resume can cancel it before then. The
            // removed view stays referenced, and only viewDismissed marks it as detached.
            overlayView.postDelayed(removeViewRunnable, 300);
        }
    }

    /**
     * Exceptions from removeView are swallowed, for example when the view is already detached.
     */
    private Runnable removeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (overlayView != null) {
                viewDismissed = true;
                try {
                    windowManager.removeView(overlayView);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Clears progressView along with the dialog views, so setProgress does nothing until a new
     * overlay is built.
     */
    public void dismiss() {
        try {
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        overlayView = null;
        progressView = null;
        messageView = null;
        iconView = null;
        cancelButton = null;
        sureButton = null;
    }

    public void setProgress(int progress) {
        // Only the upper bound is clamped. For example, 130 is shown as 100.
        if (progress > 100) {
            progress = 100;
        }
        if (progressView != null && progressText != null) {
            progressView.setProgress(progress);
            progressText.setText(String.valueOf(progress));
        }
    }

    public void setMessage(String message) {
        if (progressText != null) {
            // Switches the progress text to a 24-unit scaled size for a message and hides the
            // right-hand text.
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(24));
            progressText.setText(message);
            progressTextRight.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh dialog. Because sureMode is false, the sure button reports onRetry.
     */
    public void showRetry(String message) {
        buildDialog();
        sureMode = false;
        messageView.setText(message);
        sureButton.setText("重试");
    }

    /**
     * When pause has already detached the view, the overlay is torn down and no dialog is shown.
     * Otherwise a dialog is built with sureMode set, so the sure button reports onConfirm.
     */
    public void showConfirm(String message) {
        if (viewDismissed) {
            dismiss();
        } else {
            buildDialog();
            sureMode = true;
            messageView.setText(message);
        }
    }

    public void loadIcon(String url) {
        if (iconView != null) {
            GlideUtils.getRequestManager(context).load(url)
                    .override(80, 80)
                    .into(iconView);
        }
    }

    /**
     * Any current overlay, progress window or dialog, is removed before the new dialog replaces
     * it.
     */
    private void buildDialog() {
        if (overlayView != null) {
            dismiss();
        }
        overlayView = new SkipDialogView(context);
        // Unlike the progress window, this leaves out FLAG_NOT_FOCUSABLE, so the dialog can take
        // focus and receive key events.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        messageView = (TextView) overlayView.findViewById(R.id.tv_text);
        cancelButton = (Button) overlayView.findViewById(R.id.btn_cancel);
        sureButton = (Button) overlayView.findViewById(R.id.btn_sure);
        cancelButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);
        // While permission is pending, the dialog stays unattached until resume adds it.
        if (!overlayPermissionPending) {
            addOverlay(overlayView, layoutParams);
        }
    }

    /**
     * Clicks during the lockout are ignored. The overlay is dismissed before the callback runs, so
     * the callback may show a new one.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isInteractionEnabled()) {
                dismiss();
                if (v.getId() == R.id.btn_cancel) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else if (v.getId() == R.id.btn_sure) {
                    if (callback != null) {
                        if (sureMode) {
                            callback.onConfirm();
                        } else {
                            callback.onRetry();
                        }
                    }
                }
            }
        }
    };

    private boolean isInteractionEnabled() {
        return System.currentTimeMillis() > enableTime;
    }

    private void inflateProgressWindow() {
        // NOT_FOCUSABLE lets key events pass to the window underneath while the progress window is
        // showing.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        overlayView = LayoutInflater.from(context).inflate(R.layout.desgin_window_progress, null);
        progressView = (CircleGradientProgressView) overlayView.findViewById(R.id.progress);
        iconView = (ImageView) overlayView.findViewById(R.id.app_icon);
        progressText = (TextView) overlayView.findViewById(R.id.wa_progress_txt);
        progressTextRight = (TextView) overlayView.findViewById(R.id.wa_progress_txt_r);
    }


    /**
     * A dialog root that inflates its layout into itself using the outer class's context. It
     * intercepts the back key.
     */
    private class SkipDialogView extends TvRelativeLayout {

        public SkipDialogView(Context context) {
            this(context, null);
        }

        public SkipDialogView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SkipDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(WindowProgressView.this.context).inflate(R.layout.desgin_window_skipdialog, this);
        }


        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean result;
            int code = event.getKeyCode();
            // Back is always consumed. It dismisses only after the lockout, and it fires no
            // callback.
            if (code == KeyEvent.KEYCODE_BACK) {
                if (isInteractionEnabled()) {
                    dismiss();
                }
                result = true;
            } else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }
    }
}
