/*
 * ConstraintLayout that rescales each child added through addView(View, LayoutParams) with
 * LayoutResizer and lets one ConstraintFocusCallback steer focus. focusSearch offers the callback
 * the default next-focus view to replace. A global focus-change listener, registered from every
 * constructor and again on attach and removed on detach, forwards each focus move in the window to
 * the same callback.
 */
package com.lordara.video.search.base;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lordara.tvlayout.LayoutResizer;

public class BaseConstraintLayout extends ConstraintLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public interface ConstraintFocusCallback {
        /**
         * 拦截焦点查找
         *
         * @param oldFocus  旧的焦点view
         * @param newFocus  当前指定方向的焦点view
         * @param direction 方向
         * @return 要拦截的焦点View
         */
        View onInterceptFocusSearch(View oldFocus, View newFocus, int direction);

        /**
         * 焦点抖动监听
         *
         * @param oldFocus 旧的焦点view
         * @param newFocus 新的焦点view
         */
        void onFocusChanged(View oldFocus, View newFocus);
    }

    public BaseConstraintLayout(Context context) {
        super(context);
        initFocusListener();
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocusListener();
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocusListener();
    }

    private ConstraintFocusCallback callback;

    private void initFocusListener() {
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps exactly one registration whether the constructor already added the
        // listener or the view is being attached again.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        initFocusListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops focus changes from being forwarded while the view is out
        // of the window.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * 设置焦点统筹管理器
     *
     * @param callback
     */
    public void setOnGlobalChangeCallBack(ConstraintFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // The child's params are scaled by LayoutResizer before the child joins the layout; this
        // applies to calls that reach this two-argument overload.
        LayoutResizer.resize(child, params);
        super.addView(child, params);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);

        if (callback != null) {
            // The callback sees the default candidate, which can be null when nothing lies in that
            // direction; a non-null return overrides it, while null keeps the default.
            View ret = callback.onInterceptFocusSearch(focused, nextFocus, direction);
            if (ret != null) return ret;
        }

        return nextFocus;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (callback != null) {
            callback.onFocusChanged(oldFocus, newFocus);
        }
    }
}
