/*
 * Linear layout manager for NavLayout. When its parent is in SCROLL_MODE_ALIGNED, it sets the
 * horizontal and vertical scroll offsets before each request to bring a child on screen, so the
 * child lands centred in the parent. In other modes, or under another parent, offsets set
 * elsewhere are left alone.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class NavLayoutManager extends VariableLinearLayoutManager {
    public NavLayoutManager(Context context) {
        super(context);
    }

    public NavLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NavLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        if (parent instanceof NavLayout && ((NavLayout) parent).getScrollMode() == NavLayout.SCROLL_MODE_ALIGNED) {
            // Each offset is half the free space: a 1920-wide parent with a 300-wide child gives
            // 960 - 150 = 810. Both axes are set whatever the orientation.
            setHScrollOffset(parent.getWidth() / 2 - child.getWidth() / 2);
            setVScrollOffset(parent.getHeight() / 2 - child.getHeight() / 2);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }
}
