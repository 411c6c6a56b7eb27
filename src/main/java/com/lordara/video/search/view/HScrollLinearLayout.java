/*
 * Wraps a horizontal TvLinearLayout in a HorizontalScrollView, so items can be added, removed and
 * read by index while the framework handles scrolling. init creates that container as the scroll
 * view's only child, which is why getChildAt(0) later refers to it. The scroll-delta override
 * widens each framework scroll by the target's own width, so moving focus reveals more than the
 * bare minimum.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.tvlayout.TvLinearLayout;

public class HScrollLinearLayout extends HorizontalScrollView {

    private TvLinearLayout container;

    public HScrollLinearLayout(Context context) {
        super(context);
        init();
    }

    public HScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        container = new TvLinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Width wraps the content so the row can grow past the viewport and scroll, and height
        // fills the scroll view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(container, lp);
    }

    public TvLinearLayout getContainer() {
        return container;
    }

    /**
     * Remove all views
     */
    public void removeAllItems() {
        container.removeAllViews();
    }

    /**
     * Add item to the end of the list
     */
    public void addItem(View item) {
        container.addView(item);
    }

    /**
     * Add item to the index position of the list
     */
    public void addItem(View item, int index) {
        container.addView(item, index);
    }

    /**
     * Set the gravity of item in HorizontalList.
     */
    public void setGravity(int gravity) {
        container.setGravity(gravity);
    }

    /**
     * Get the view count in the HorizontalList.
     */
    public int getContainerChildCount() {
        return container == null ? 0 : container.getChildCount();
    }

    /**
     * Get the child view of the specific location.
     */
    public View getItemAt(int index) {
        return container == null ? null : container.getChildAt(index);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // The framework's smallest delta that makes rect visible; its sign gives the direction.
        int distance = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (distance > 0) {
            int scrollRight = getScrollX() + getWidth();
            int fadingEdge = getHorizontalFadingEdgeLength();
            // Unless rect reaches the container's end, the fading edge shrinks the usable right
            // edge.
            if (rect.right < getChildAt(0).getWidth()) {
                scrollRight -= fadingEdge;
            }
            // Example: if the framework returns 150 for a 200-wide rect, the result is 350, but
            // never more than the container's right minus the usable right edge.
            distance = Math.min(distance + rect.width(), getChildAt(0).getRight() - scrollRight);
        } else if (distance < 0) {
            // Scrolling left also adds the rect width, with a floor of -scrollX so scrollX never
            // drops below 0.
            distance = Math.max(distance - rect.width(), -getScrollX());
        }

        LogUtils.log("HScrollLinearLayout", "computeScrollDeltaToGetChildRectOnScreen distance: " + distance);
        return distance;
    }
}
