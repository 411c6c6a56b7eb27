/*
 * A grid view that draws its own key-driven scroll bar and reports when scrolling starts and ends.
 * Each child selection from the layout manager marks the grid as scrolling and restarts two
 * delayed runnables. After 150 ms without a new selection the listener gets onScrollEnd, and after
 * 800 ms the scrolling flag clears and the bar disappears on the next redraw. A key interceptor
 * throttles D-pad presses and records whether the last key matches the enabled bar's axis, and
 * draw shows a bar only while both flags are set.
 */
package com.lordara.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.ui.widget.v17.BaseGridView;
import com.lordara.ui.widget.v17.GridLayoutManager;

@Deprecated
public class HVGridView extends BaseGridView {

    private long lastKeyTime;
    private boolean verticalScrollBarEnabled;
    private boolean horizontalScrollBarEnabled;
    private boolean isScrolling;
    private boolean isKeyScrolling;
    private int scrollBarWidth = 12;
    private int scrollBarLength = 90;
    private Drawable scrollBarDrawable;
    HVScrollListener scrollStateListener;
    private ResetScrollRunnable resetScrollTask = new ResetScrollRunnable();
    private NotifyScrollEndRunnable notifyScrollEndTask = new NotifyScrollEndRunnable();


    public HVGridView(Context context) {
        this(context, null);
    }

    public HVGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HVGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager.setOrientation(0);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        initBaseGridViewAttributes(context, attrs);
        setNumRows(1);
        layoutManager.setFocusOutAllowed(true, true);
        setFocusable(true);
        setWillNotDraw(false);  // 更新滚动条样式需要重绘
        scrollBarDrawable = new GradientDrawable();
        ((GradientDrawable) scrollBarDrawable).setColor(Color.WHITE);
        ((GradientDrawable) scrollBarDrawable).setCornerRadius(5f);
        // The layout manager receives the same bar length that draw uses; setScrollBar updates
        // both together.
        layoutManager.setScrollBarLength(scrollBarLength);
        setHasFixedSize(true);
        // 增加焦点到达监听
        layoutManager.setOnChildSelectedListener(new ItemSelectListener());
        setOnKeyInterceptListener(new KeyInterceptListener());
    }


    public void setVerticalScrollBarEnable(boolean enable) {
        verticalScrollBarEnabled = enable;
    }

    public void setHorizontalScrollBarEnable(boolean enable) {
        horizontalScrollBarEnabled = enable;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // A bar is drawn only when a selection changed within the last 800 ms and the last key was
        // along that bar's axis. The vertical bar sits at the right edge and the horizontal one at
        // the bottom, each scrollBarWidth thick and scrollBarLength long, at the position the
        // layout manager reports.
        if (verticalScrollBarEnabled && isScrolling && isKeyScrolling) {
            scrollBarDrawable.setBounds(getWidth() - scrollBarWidth, layoutManager.getVerticalScrollBarPosition(),
                    getWidth(), layoutManager.getVerticalScrollBarPosition() + scrollBarLength);
            scrollBarDrawable.draw(canvas);
        }
        if (horizontalScrollBarEnabled && isScrolling && isKeyScrolling) {
            scrollBarDrawable.setBounds(layoutManager.getHorizontalScrollBarPosition(), getHeight() - scrollBarWidth,
                    layoutManager.getHorizontalScrollBarPosition() + scrollBarLength, getHeight());
            scrollBarDrawable.draw(canvas);
        }
    }


    /**
     * 设置进度条样式
     */
    public void setScrollBar(Drawable drawable) {
        scrollBarDrawable = drawable;
        // The drawable's intrinsic width and height become the bar thickness and length for both
        // directions.
        scrollBarWidth = drawable.getIntrinsicWidth();
        scrollBarLength = drawable.getIntrinsicHeight();
        layoutManager.setScrollBarLength(drawable.getIntrinsicHeight());
        invalidate();
    }


    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted; any other value throws.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("Invalid orientation");
        } else {
            layoutManager.setOrientation(orientation);
        }
    }


    public void setScrollStrategy(int mode) {
        if (mode != 0 && mode != 1) {
            throw new IllegalArgumentException("Invalid scrollStrategy");
        } else {
            setFocusScrollStrategy(mode);
        }
    }


    public void setNumRows(int numRows) {
        layoutManager.setNumRows(numRows);
        requestLayout();
    }


    public void setRowHeight(int h) {
        layoutManager.setRowHeight(h);
        requestLayout();
    }


    public void setOnPositionListener(GridLayoutManager.OnPositionListener l) {
        layoutManager.setOnPositionListener(l);
    }


    public void setHVScrollStateChangeListener(HVScrollListener listener) {
        scrollStateListener = listener;
    }


    public void setOnLayoutFinishedListener(GridLayoutManager.OnLayoutFinishedListener listener) {
        layoutManager.setOnLayoutFinishedListener(listener);
    }

    /**
     * 获取水平方向内容滑动的距离。
     *
     * @return 水平方向内容滑动的距离
     */
    public int getGridScrollOffsetX() {
        return layoutManager.getScrollOffsetX();
    }

    /**
     * 获取垂直方向内容滑动的距离。
     *
     * @return 垂直方向内容滑动的距离
     */
    public int getGridScrollOffsetY() {
        return layoutManager.getScrollOffsetY();
    }

    private class ItemSelectListener implements GridLayoutManager.OnChildSelectedListener {

        @Override
        public void onChildSelected(RecyclerView parent, View itemView, View oldItemView) {
            isScrolling = true;

            if (scrollStateListener != null) {
                scrollStateListener.onScrollStart();
            }

            // Removing the callbacks before posting them again debounces the runnables. While
            // selections keep arriving within the delays neither runnable runs, so onScrollEnd
            // fires once per burst and the bar stays visible.
            removeCallbacks(resetScrollTask);
            // 对 focus 的 item 延时，如果没有item发生focus的变化，说明父控件已经停止
            postDelayed(resetScrollTask, 800);
            removeCallbacks(notifyScrollEndTask);
            postDelayed(notifyScrollEndTask, 150);
        }

    }

    /**
     * 重置focus的item标志
     */
    private class ResetScrollRunnable implements Runnable {

        @Override
        public void run() {
            isScrolling = false;
            // The invalidate leads to draw, which now skips the bar because isScrolling is false.
            invalidate();
        }
    }

    private class NotifyScrollEndRunnable implements Runnable {

        @Override
        public void run() {
            if (scrollStateListener != null) {
                scrollStateListener.onScrollEnd();
            }
        }
    }


    private class KeyInterceptListener implements BaseGridView.OnKeyInterceptListener {

        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    long current = System.currentTimeMillis();
                    // D-pad key downs less than 100 ms after the last accepted one are consumed
                    // and never reach the grid. For example, with presses at 0, 60 and 120 ms, the
                    // 60 ms press is dropped and the 120 ms press passes, because lastKeyTime
                    // stays at 0.
                    if (current - lastKeyTime < 100) {
                        return true;
                    }
                    lastKeyTime = current;
                }

                // Every key down, D-pad or not, updates isKeyScrolling for an enabled bar. When
                // both bars are enabled the vertical check runs last and decides the value.
                if (horizontalScrollBarEnabled) {   // 启用水平进度条，只有在水平方向滚动的时候才显示
                    isKeyScrolling = keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent
                            .KEYCODE_DPAD_RIGHT;
                }
                if (verticalScrollBarEnabled) {   // 启用垂直进度条，只有在垂直方向滚动的时候才显示
                    isKeyScrolling = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent
                            .KEYCODE_DPAD_DOWN;
                }
            }
            // Returning false lets the grid handle every key that the throttle above did not
            // consume.
            return false;
        }
    }


    public interface HVScrollListener {
        void onScrollStart();

        void onScrollEnd();
    }
}
