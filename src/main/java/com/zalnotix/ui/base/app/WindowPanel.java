/*
 * Overlay panel that puts its content straight into the WindowManager instead of going through a
 * dialog or activity. Content is added to a full-size FrameLayout with setContentView, show
 * attaches that layout using the params from getWindowManagerParams, and dismiss detaches it. The
 * mShowing flag guards both calls, so a repeated show does not add the layout twice and dismiss
 * never removes a layout that is not attached.
 */
package com.zalnotix.ui.base.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 窗口面板
 */
public class WindowPanel {

    private WindowManager windowManager;
    private Context mContext;
    private FrameLayout frameLayout;

    private int mWindowAnimation;
    private boolean mShowing;

    public WindowPanel(Context context) {
        this(context, 0);
    }

    public WindowPanel(Context context, int animation) {

        mContext = context;
        mWindowAnimation = animation;

        // The window service comes from the context passed in, and show and dismiss add and remove
        // views through it.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view, FrameLayout.LayoutParams lp) {
        // addView appends, so calling either setContentView more than once stacks several children
        // instead of replacing the first.
        frameLayout.addView(view, lp);
    }

    public void setContentView(int layoutId, FrameLayout.LayoutParams lp) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the inflated root's XML layout params are not applied, so the given
        // lp decides its size.
        View view = inflater.inflate(layoutId, null);
        frameLayout.addView(view, lp);
    }

    public final View findViewById(int id) {
        // The search covers only views inside this panel's frame.
        return frameLayout.findViewById(id);
    }

    public void show() {
        if (!mShowing) {
            windowManager.addView(frameLayout, getWindowManagerParams());
        }
        mShowing = true;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void dismiss() {
        if (mShowing) {
            windowManager.removeView(frameLayout);
        }
        mShowing = false;
    }

    private WindowManager.LayoutParams getWindowManagerParams() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //窗口不获取焦点、不接收触摸事件，并保持屏幕常亮
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        //支持半透明背景
        params.format = PixelFormat.TRANSLUCENT;
        // The default animation of 0 sets no window animation style.
        params.windowAnimations = mWindowAnimation;
        // The window is added as a toast-type window instead of being attached to an activity.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        //窗口在底部居中显示
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Zero offsets place the panel exactly at the bottom-center anchor set by the gravity.
        params.x = 0;
        params.y = 0;

        return params;
    }
}
