/*
 * RecyclerView that hands layout-specific behaviour to an NLayoutManager. Focus requests into
 * descendants, child drawing order, extra drawing after onDraw, item gaps and the pending scroll
 * offset all go to the manager when one is set, and fall back to RecyclerView defaults or null
 * otherwise. It registers itself as the manager's FocusCallback so the manager can ask for a
 * redraw, and it turns off item animations and child clipping at construction.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zalnotix.ui.tv.view.FocusCallback;

//通过重写RecyclerView,来达到禁止对Item增删改动画，能够支持子View自定义绘制顺序
public class NRecyclerView extends RecyclerView implements FocusCallback {

    private NLayoutManager nLayoutManager;

    public NRecyclerView(Context context) {
        super(context);
        init();
    }

    public NRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        //子View优先获取焦点，没有可获取焦点的子View时才由自身获取
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Without this, getChildDrawingOrder below is never consulted.
        setChildrenDrawingOrderEnabled(true);
        //能够让焦点放大的小图标，不会移动的时候被父容器剪切掉
        setClipChildren(false);
        setClipToPadding(false);
        //设置不可以对item的增删改动进行动画化
        setItemAnimator(null);
        //Adapter内容变化不会改变RecyclerView自身的大小
        setHasFixedSize(true);
    }

    @Override
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        // Any non-null animator ends in UnsupportedOperationException; init passes null, which
        // goes through.
        super.setItemAnimator(animator);
        if(animator != null){
            throw new UnsupportedOperationException("This component does not support animation");
        }
    }

    public void setMyLayoutManager(NLayoutManager layoutManager) {
        // The callback is registered before setLayoutManager so the manager can reach this view
        // from its first layout pass; passing null removes the manager and skips registration.
        nLayoutManager = layoutManager;
        if (nLayoutManager != null) {
            nLayoutManager.addCallback(this);
        }
        setLayoutManager(nLayoutManager);
    }

    public void setItemGap(int hItemGap, int vItemGap) {
        // Ignored until a manager is set through setMyLayoutManager.
        if (nLayoutManager != null) {
            nLayoutManager.setItemGap(hItemGap, vItemGap);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return (nLayoutManager == null) ? super.onRequestFocusInDescendants(direction, previouslyFocusedRect) :
                nLayoutManager.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean isChildrenDrawingOrderEnabledInternal() {
        return isChildrenDrawingOrderEnabled();
    }

    @Override
    public void invalidateLayout() {
        // postInvalidate schedules the redraw through the view's message queue, so the manager may
        // call this from any thread.
        this.postInvalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return (nLayoutManager != null) ? nLayoutManager.getChildDrawingOrder(this, childCount, i) :
                i;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (nLayoutManager != null) {
            nLayoutManager.onDraw(c);
        }
    }

    public Point getPendingScrollOffset() {
        // Null when no manager is set.
        return nLayoutManager == null ? null : nLayoutManager.getPendingScrollOffset();
    }
}
