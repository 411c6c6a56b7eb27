/*
 * A RecyclerView that hands focus entry and child drawing order to an attached NLayoutManager.
 * setMyLayoutManager stores the manager, registers this view as its DrawingOrderCallback, and
 * installs it as the layout manager. The focus, drawing-order and pending-scroll calls all go
 * through that stored field, so it must be set before any of them run. The other focus overrides
 * only log or call RecyclerView.
 */
package com.lordara.ui.widget.recycle2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class NRecyclerView extends RecyclerView implements DrawingOrderCallback {

    private NLayoutManager layoutManager;

    protected NRecyclerView(Context context) {
        super(context);
    }

    public void setMyLayoutManager(NLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null manager skips the callback registration but is still passed to setLayoutManager,
        // which detaches the current one.
        if (this.layoutManager != null) {
            this.layoutManager.setDrawingOrderCallback(this);
        }
        this.setLayoutManager(this.layoutManager);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        logDebug("onRequestFocusInDescendants .... ");
        return this.layoutManager.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean isDrawingOrderEnabled() {
        // Reports the ViewGroup flag, so the manager can tell whether getChildDrawingOrder will be
        // consulted at all.
        return isChildrenDrawingOrderEnabled();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return this.layoutManager.getChildDrawingOrder(this, childCount, i);
    }

    public Point getPendingScrollOffset() {
        return this.layoutManager.getPendingScrollOffset();
    }

    private void logDebug(String msg) {
        Log.d("NRecyclerView", msg);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        logDebug("requestChildFocus .... ");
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
