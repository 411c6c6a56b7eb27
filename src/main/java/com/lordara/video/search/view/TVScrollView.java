/*
 * Scrolls a single child vertically for TV focus moves. When focus brings a child rectangle on
 * screen, the scroll distance gets an extra scrollLimit margin, clamped to the content. The target
 * scroll position is reported to an OnScrollListener before the scroll happens. Flings run at a
 * third of their velocity, and offsetRectToScreen predicts where a child will sit after that
 * scroll.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;

/**
 * 支持焦点滚动的增强 ScrollView
 * 在标准 ScrollView 基础上添加滚动监听和更精细的焦点滚动控制
 */
public class TVScrollView extends ScrollView {
    /**
     * Default extra margin, scaled from 80 by LayoutUtils; setScrollLimit replaces it per
     * instance.
     */
    protected static final int defaultScrollLimit = LayoutUtils.INSTANCE.getRealWidth(80);
    private int scrollLimit = defaultScrollLimit;
    private OnScrollListener scrollListener;
    private final Rect visibleRect = new Rect();

    public interface OnScrollListener {
        void onScrollChanged(int scrollY);
    }

    public TVScrollView(Context context) {
        super(context);
        initScrollView();
    }

    public TVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public TVScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    private void initScrollView() {
        setVerticalScrollBarEnabled(false);
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollLimit(int limit) {
        this.scrollLimit = limit;
    }

    /**
     * 获取最大可滚动距离
     */
    public int getMaxScrollDistance() {
        View child = getChildAt(0);
        // Content bottom minus viewport height. It is 0 without a child and negative when the
        // content is shorter than the viewport.
        return (child != null) ? child.getBottom() - getHeight() : 0;
    }

    /**
     * 判断是否可以滚动
     */
    protected boolean isScrollable() {
        View child = getChildAt(0);
        return child != null && getHeight() < child.getBottom();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 3);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A downward delta grows by scrollLimit but stops at the content end, minus the fading
        // edge unless the rect reaches that end; delta 30, limit 80 and 60 px left below give 60.
        // An upward delta grows by scrollLimit but stops at scrollY 0. The superclass returns 0
        // when there is no child, so getChildAt(0) is read only when content exists.
        int scrollDelta = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (scrollDelta > 0) {
            int availableScreen = getHeight() + getScrollY();
            int lengthOfFadingEdge = getVerticalFadingEdgeLength();
            boolean fadingEdge = rect.bottom < getChildAt(0).getHeight();
            int portionHeight = fadingEdge ? availableScreen - lengthOfFadingEdge : availableScreen;
            scrollDelta = Math.min(scrollDelta + scrollLimit, getChildAt(0).getBottom() - portionHeight);
        } else if (scrollDelta < 0) {
            scrollDelta = Math.max(scrollDelta - scrollLimit, -getScrollY());
        }
        LogUtils.log("TVScrollView", "computeScrollDeltaToGetChildRectOnScreen distance: " + scrollDelta);
        notifyScroll(scrollDelta);
        return scrollDelta;
    }

    /**
     * 将视图的矩形坐标偏移到屏幕坐标系
     */
    public Rect offsetRectToScreen(View child, Rect rect) {
        // Shifts rect in place by the scroll this child would cause plus the current scroll,
        // giving its screen position after scrolling. When nothing can scroll or child is null,
        // rect comes back unchanged. This also fires the scroll listener through
        // computeScrollDeltaToGetChildRectOnScreen.
        visibleRect.setEmpty();
        if (isScrollable() && child != null) {
            child.getDrawingRect(visibleRect);
            offsetDescendantRectToMyCoords(child, visibleRect);
            int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(visibleRect);
            int scrollDistance = getScrollY();
            rect.top = rect.top - scrollDelta - scrollDistance;
            rect.bottom = rect.bottom - scrollDelta - scrollDistance;
        }
        return rect;
    }

    /**
     * 通知滚动变化
     */
    private void notifyScroll(int offset) {
        // Reports the scrollY expected after the pending delta, not the current one; zero deltas
        // are skipped.
        if (offset != 0 && scrollListener != null) {
            scrollListener.onScrollChanged(getScrollY() + offset);
        }
    }
}
