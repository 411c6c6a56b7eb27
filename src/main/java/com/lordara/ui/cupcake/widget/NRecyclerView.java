/*
 * RecyclerView that hands focus restoring and child drawing order to its NLayoutManager and tells
 * it whether custom drawing order is enabled. The overrides call the manager stored by
 * setMyLayoutManager, so it has to be set there rather than through setLayoutManager alone.
 */
package com.lordara.ui.cupcake.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class NRecyclerView extends RecyclerView implements ChildDrawingOrderProvider{


    private NLayoutManager layoutManager;

    protected NRecyclerView(Context context) {
        super(context);
    }

    public void setMyLayoutManager(NLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (this.layoutManager != null) {
            // Registered before setLayoutManager so the manager can query drawing order once it
            // lays out or takes focus.
            this.layoutManager.setChildOrderProvider(this);
        }
        setLayoutManager(this.layoutManager);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        log("onRequestFocusInDescendants .... ");
        return layoutManager.requestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean isChildDrawingOrderEnabled() {
        // Exposes the protected ViewGroup flag to the layout manager.
        return isChildrenDrawingOrderEnabled();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int position) {
        // ViewGroup calls this only when children drawing order is enabled.
        return layoutManager.getChildDrawingIndex(this, childCount, position);
    }


    public Point getPendingScrollOffset() {
        return layoutManager.getPendingScrollOffset();
    }

    private void log(String msg) {
        Log.d("NRecyclerView", msg);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        log("requestChildFocus .... ");
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
    }
}
