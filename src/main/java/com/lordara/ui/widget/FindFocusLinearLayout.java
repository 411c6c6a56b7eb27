package com.lordara.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotix.tvlayout.TvLinearLayout;

/**
 * Linear layout that remembers one of its descendants (setView) and gives focus back to it when
 * focus enters the layout again, instead of to the first focusable child.
 */
public class FindFocusLinearLayout extends TvLinearLayout {

    private View mView;

    public FindFocusLinearLayout(Context context) {
        super(context);
    }

    public FindFocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindFocusLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view that gets focus the next time focus enters this layout.
     */
    public void setView(View view) {
        mView = view;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = mView;
        if (view != null && isDescendant(view) && view.getVisibility() == VISIBLE && view.isFocusable()
                && view.requestFocus(direction, null)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private boolean isDescendant(View view) {
        Object parent = view.getParent();
        while (parent instanceof View) {
            if (parent == this) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }
}
