/*
 * A toast-like popup that shows an inflated view as its own TYPE_TOAST window through the
 * application's WindowManager, placed by gravity, offsets and margins. show and cancel only post
 * work to a Handler. The show and hide runnables then add or remove the view, and a delayed hide
 * removes it after duration milliseconds. currentView records what is attached, so a repeated show
 * does not add the same view twice.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordara.video.search.R;

/**
 * Toast的替代类，在窗口的任意位置显示
 */
public class WindowToast {
    /**
     * Bound to the Looper of the constructing thread, so instances must be built on a thread that
     * has one, and every window change runs there.
     */
    private final Handler handler = new Handler();
    private WindowManager windowManager;
    private View contentView;
    /**
     * Milliseconds; zero or less disables the automatic hide.
     */
    private int duration = 2000;
    private int gravity = Gravity.CENTER;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View currentView;
    private float horizontalMargin;
    private float verticalMargin;
    private int xOffset;
    private int yOffset;

    /**
     * Make a standard toast that just contains a text view with the given text.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message, in milliseconds.
     * @return new WindowToast
     */
    public static WindowToast makeText(Context context, CharSequence text, int duration) {
        WindowToast result = new WindowToast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_udp_toast, null);
        ((TextView) v.findViewById(R.id.tv_toast)).setText(text);
        result.contentView = v;
        result.duration = duration;
        // makeText replaces the default CENTER with the top-left corner, no offset and no margin.
        result.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
        result.setMargin(0f, 0f);
        return result;
    }

    public WindowToast(Context context) {
        initParams(context);
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void show() {
        // Removing a pending hide first restarts the timer, so calling show while the toast is
        // visible keeps it up for a full duration again.
        handler.removeCallbacks(hideRunnable);
        handler.post(showRunnable);
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    public void cancel() {
        handler.post(hideRunnable);
    }

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showView();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };

    private void showView() {
        // While the same content is already shown nothing is re-added, so gravity or offset
        // changes take effect only on the first show after a hide.
        if (currentView != contentView) {
            hideView();
            currentView = contentView;
            int gravity = this.gravity;
            params.gravity = gravity;
            // A fill gravity needs a weight of 1 for the window to stretch along that axis.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                params.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                params.verticalWeight = 1.0f;
            }
            params.x = xOffset;
            params.y = yOffset;
            params.verticalMargin = verticalMargin;
            params.horizontalMargin = horizontalMargin;
            // Detaching a view that is still attached elsewhere keeps addView from being called on
            // a view that already has a parent.
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            windowManager.addView(currentView, params);
        }
    }

    private void hideView() {
        if (currentView != null) {
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            currentView = null;
        }
    }

    private void initParams(Context context) {
        // The window takes full height and content width, and cannot be focused or touched, so
        // input goes to the window beneath.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setText(CharSequence text) {
        if (contentView == null) {
            // Only instances from makeText have a contentView containing tv_toast; any other
            // instance throws here.
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) contentView.findViewById(R.id.tv_toast);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(text);
    }

}
