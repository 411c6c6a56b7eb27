/*
 * A RecyclerView that hands focus search, focus-frame drawing, child drawing order, key handling
 * and item spacing to the FocusLayoutManager given at construction. init registers that manager
 * with RecyclerView first, then hands it this view and the focus mode, so the manager can reach
 * the view when it is configured. Margin setters write the same values to a private item
 * decoration and to the manager, keeping the two in step. D-pad presses closer than 70 ms apart
 * are dropped before the manager or RecyclerView sees them.
 */
package com.lordara.ui.widget.recycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

/**
 * @Package: com.lordara.ui.widget.recycle
 * @ClassName: FocusRecyclerView
 * @Description: RecyclerView添加支持自定义焦点框绘制的LayoutManager.
 */
@SuppressLint("ViewConstructor")
public class FocusRecyclerView extends RecyclerView {
    /**
     * The same object is registered as RecyclerView's layout manager; every focus, drawing-order
     * and key call is forwarded to it.
     */
    private FocusLayoutManager layoutManager;
    private MarginDecoration decoration;
    /**
     * When true the focus frame is drawn in onDraw, before the children, so children cover it;
     * when false it is drawn after super.draw, over children and decorations.
     */
    private boolean drawBefore;
    /**
     * 上一次按下按键的时间。
     */
    private long lastKeyTime = 0L;

    public FocusRecyclerView(Context context, FocusLayoutManager layoutManager, int mode) {
        super(context);
        init(context, layoutManager, mode);
    }

    /**
     * With FOCUS_AFTER_DESCENDANTS this view takes focus itself only when no descendant takes it,
     * so onRequestFocusInDescendants decides. Zero animator durations make item adds, changes,
     * moves and removals apply at once.
     */
    private void init(Context context, FocusLayoutManager layoutManager, int focusAtLayoutEndMode) {
        this.layoutManager = layoutManager;
        setLayoutManager(this.layoutManager);
        this.layoutManager.attachRecyclerView(this);
        this.layoutManager.setFocusPosition(focusAtLayoutEndMode);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Without this flag the getChildDrawingOrder override below is never consulted.
        setChildrenDrawingOrderEnabled(true);
        decoration = new MarginDecoration();
        addItemDecoration(decoration);
        getItemAnimator().setAddDuration(0l);
        getItemAnimator().setChangeDuration(0l);
        getItemAnimator().setMoveDuration(0l);
        getItemAnimator().setRemoveDuration(0l);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return layoutManager.requestFocusInDescendants(this, direction, previouslyFocusedRect);
    }

    /**
     * The decoration adds the margin on both sides of each item, so neighbours end up 2 × margin
     * apart, e.g. margin 8 gives a 16 px gap and 8 px at the outer edges.
     */
    public void setItemMargin(int margin) {
        decoration.setMargins(margin, margin);
        layoutManager.setMargins(margin, margin);
    }

    public void setMargins(int marginX, int marginY) {
        decoration.setMargins(marginX, marginY);
        layoutManager.setMargins(marginX, marginY);
    }

    public void setScrollPositionListener(FocusListener listener) {
        layoutManager.setScrollPositionListener(listener);
    }

    public void setFocusLayoutStateListener(FocusLayoutStateListener listener) {
        layoutManager.setFocusLayoutStateListener(listener);
    }

    public void setGravity(int gravity) {
        layoutManager.setGravity(gravity);
    }

    public int getPendingScrollX() {
        return layoutManager.getPendingScrollX();
    }

    public int getPendingScrollY() {
        return layoutManager.getPendingScrollY();
    }

    public void setDrawBefore(boolean drawBefore) {
        this.drawBefore = drawBefore;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (!drawBefore) layoutManager.drawFocus(c);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (drawBefore) layoutManager.drawFocus(c);
    }

    /**
     * When true, events go straight to RecyclerView: no throttling, and layoutManager.onKeyEvent
     * is not called either.
     */
    boolean skipKeyDelay;

    public void setSkipKeyDelay(boolean skipKeyDelay) {
        this.skipKeyDelay = skipKeyDelay;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (skipKeyDelay) {
            return super.dispatchKeyEvent(event);
        }
        // Only ACTION_DOWN is timed; up events always pass. Non-navigation keys also reset
        // lastKeyTime. Example: a press at 1000 ms sets lastKeyTime to 1000. A D-pad press at 1050
        // is consumed and lastKeyTime stays 1000. A press at 1075 passes, since 75 is not below
        // 70. Held-key repeats arriving faster than 70 ms are thinned the same way.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // 忽略距上次按下不足70毫秒的方向键
            if ((currentTime - lastKeyTime) < 70 && isNavigationKey(event)) {
                return true;
            }
            lastKeyTime = currentTime;
        }
        layoutManager.onKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    private boolean isNavigationKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;

    }

    /**
     * For drawing step i, returns the index of the child to draw, as the manager decides.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return layoutManager.getChildDrawingOrder(this, childCount, i);
    }

    /**
     * Reports the flag turned on in init.
     */
    public boolean isCustomDrawingOrder() {
        return isChildrenDrawingOrderEnabled();
    }

    /**
     * These three overrides only call super and behave as in RecyclerView.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Gives every item marginX on the left and right and marginY on the top and bottom; the
     * margins are 0 until a setter runs.
     */
    private class MarginDecoration extends ItemDecoration {
        int marginX, marginY;

        public void setMargins(int marginX, int marginY) {
            this.marginX = marginX;
            this.marginY = marginY;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(marginX, marginY, marginX, marginY);
        }
    }

    /**
     * Layout managers must extend this to be used here. The constructor calls attachRecyclerView
     * and setFocusPosition only after the manager is set on the view.
     */
    public static abstract class FocusLayoutManager extends RecyclerView.LayoutManager {
        public abstract void attachRecyclerView(FocusRecyclerView recyclerView);

        public abstract boolean requestFocusInDescendants(RecyclerView parent, int direction, Rect previouslyFocusedRect);

        public abstract void setFocusPosition(int position);

        public abstract void drawFocus(Canvas c);

        public abstract void onKeyEvent(KeyEvent event);

        public abstract void setScrollPositionListener(FocusListener listener);

        public abstract void setFocusLayoutStateListener(FocusLayoutStateListener listener);

        public abstract void setMargins(int marginX, int marginY);

        public abstract void setGravity(int gravity);

        public abstract int getChildDrawingOrder(RecyclerView recyclerView, int childCount, int i);

        public abstract int getPendingScrollX();

        public abstract int getPendingScrollY();
    }
}
