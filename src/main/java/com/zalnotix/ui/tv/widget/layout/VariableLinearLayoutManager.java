package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class VariableLinearLayoutManager extends LinearLayoutManager
{
    // 滚动方向上的边距
    private int hScrollOffset;
    /**
     * Shrinks the usable area at top and bottom, as hScrollOffset does at left and right.
     */
    private int vScrollOffset;

    public void setHScrollOffset(int hScrollOffset) {
        this.hScrollOffset = hScrollOffset;
    }

    public void setVScrollOffset(int vScrollOffset) {
        this.vScrollOffset = vScrollOffset;
    }

    public VariableLinearLayoutManager(Context context) {
        super(context);
    }

    public VariableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public VariableLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 修改RecyclerView内部ChildView插入Rect时的滚动距离
     * 作用 控制RecyclerView滚动时 内部ChildView的间距(Margin)
     *
     * @param parent    RecyclerView
     * @param child     ChildView
     * @param rect      ChildView 焦点Rect
     * @param immediate 是否立即滚动
     * @return 是否发生了滚动
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // The offsets shrink the area a focused rect must fit in. With width 1000, no padding and
        // hScrollOffset 100, that area is 100..900. A child at 50..250 gives dx -50, and one at
        // 850..1050 gives dx 150.
        final int parentLeft = getPaddingLeft() + hScrollOffset;
        final int parentTop   = getPaddingTop() + vScrollOffset;
        final int parentRight = getWidth() - getPaddingRight() - hScrollOffset;
        final int parentBottom = getHeight() - getPaddingBottom() - vScrollOffset;


        // Child bounds in parent coordinates, corrected for the child's own scroll.
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0,childLeft - parentLeft);
        final int offScreenTop = Math.min(0,childTop - parentTop);
        final int offScreenRight = Math.max(0,childRight - parentRight);
        final int offScreenBottom = Math.max(0,childBottom - parentBottom);

        // True only in RTL, where the right edge is brought into view in preference to the left.
        final boolean isLayoutRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;
        if(isLayoutRtl){
            dx = offScreenRight != 0  ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
        }else{
            dx = offScreenLeft != 0  ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy= offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        if (dx != 0 || dy != 0) {
            // immediate moves in one step, otherwise the list animates. The method returns true
            // only when some scroll was requested.
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            return true;
        }
        return false;
    }

}
