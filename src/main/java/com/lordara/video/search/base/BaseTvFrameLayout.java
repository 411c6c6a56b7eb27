/*
 * TvFrameLayout that lets a TvFocusCallback override focus search and receive every global focus
 * change. Unlike the constraint variant, the global listener is registered only once a non-null
 * callback is set, and registered again on attach when one exists; detaching always unregisters.
 */
package com.lordara.video.search.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalnotix.tvlayout.TvFrameLayout;

public class BaseTvFrameLayout extends TvFrameLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {


    public BaseTvFrameLayout(Context context) {
        super(context);
    }

    public BaseTvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTvFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface TvFocusCallback {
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

    private TvFocusCallback callback;

    //设置焦点统筹管理器
    public void setOnGlobalChangeCallBack(TvFocusCallback callback) {
        // Passing null leaves any earlier registration in place; onGlobalFocusChanged then does
        // nothing because the callback is null.
        if (callback != null) {
            registerFocusListener();
        }
        this.callback = callback;
    }

    private void registerFocusListener() {
        ViewTreeObserver observer = getViewTreeObserver();
        // Remove-then-add keeps a single registration when this runs from both the setter and
        // onAttachedToWindow.
        observer.removeOnGlobalFocusChangeListener(this);
        observer.addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            registerFocusListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);

        if (callback != null) {
            // A non-null return replaces the default next focus; null keeps it.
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
