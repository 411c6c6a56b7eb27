/*
 * Scrolls its content vertically while moving D-pad focus among its descendants. When normal
 * dispatch leaves an arrow key unhandled, it finds the next focusable view and computes a vertical
 * delta from that view's bounds and its section's top, then animates the move with a Scroller.
 * Each child carries ScrapLayoutParams: its index names a section and its indexTop gives that
 * section's top. Layout gathers these tops and the content height, and scrollToSection jumps
 * straight to a recorded top.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.tvlayout.TvFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可纵向滚动的布局：按方向键查找下一个焦点View，计算滚动距离后通过Scroller滚动，
 * 焦点所在的分组（index）变化时通知监听者
 */
public class ScrapLayout extends TvFrameLayout {

    // 滚动回调的接口
    public interface OnIndexChangedListener {
        void onIndexChanged(ScrapLayoutParams ips);
    }

    // 滚动回调的接口列表
    private List<OnIndexChangedListener> listeners;

    // 存储每个index对应的indexTop
    private SparseIntArray indexTopMap;

    // 使用Android系统提供的Scroller来实现滚动的效果
    private Scroller scroller;

    /**
     * Section index of the last focused child, or of the last scrollToSection call;
     * computeScrollDelta compares it to detect a section change.
     */
    public int currentSection = 0;
    /**
     * Lowest child bottom plus bottom padding and bottom margin, rebuilt on each layout; scroll
     * deltas are capped so the view never passes it.
     */
    private int contentBottom = 0;
    /**
     * Space kept between the focused view and the edge of the viewport it moves toward.
     */
    private int scrollLimit = LayoutUtils.INSTANCE.getRealHeight(300);//滚动区域
    private boolean scrollable = false;
    /**
     * init replaces this with the screen height; smoothScrollBy uses half of it as the threshold
     * for the longer animation.
     */
    private int screenHeight = 1000;
    private final Rect focusRect = new Rect();

    public ScrapLayout(Context context) {
        super(context);
        init();
    }

    public ScrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        indexTopMap = new SparseIntArray();
        scroller = new Scroller(getContext());
        screenHeight = LayoutUtils.INSTANCE.mScreenHeight;
    }

    /**
     * 设置滚动距离
     *
     * @param scrollLimit 滚动距离
     */
    public void setScrollLimit(int scrollLimit) {
        this.scrollLimit = scrollLimit;
    }

    /**
     * 获取最大滚动距离
     *
     * @return 滚动距离
     */
    public int getMaxScrollDistance() {
        return scrollable && getChildCount() > 0 ? this.contentBottom - getHeight() : 0;
    }

    /**
     * 布局部分的改动，完成内容区域刷新
     *
     * @param changed 是否改动
     * @param l       左位置
     * @param t       顶点
     * @param r       右位置
     * @param b       底点
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateContentBounds();
    }

    /**
     * 更新填充Indexed-top map的数值，与如何滚动的数值
     */
    private void updateContentBounds() {
        contentBottom = 0;
        indexTopMap.clear();
        for (int i = 0, N = getChildCount(); i < N; i++) {
            final View child = getChildAt(i);
            // Every child must carry ScrapLayoutParams; the cast fails for any other type.
            ScrapLayoutParams p = (ScrapLayoutParams) child.getLayoutParams();
            // For children that share an index, the stored top ends up as that of the last one in
            // child order. Because get returns 0 for a missing key, a top of 0 is not stored for a
            // new index.
            if (indexTopMap.get(p.index) != p.indexTop) {
                indexTopMap.put(p.index, p.indexTop);
            }
            int childBottom = child.getBottom() + getPaddingBottom();
            childBottom += p.bottomMargin;
            contentBottom = Math.max(contentBottom, childBottom);
        }
        // Content only counts as scrollable when it extends past the view's height; handleKeyEvent
        // does nothing otherwise.
        scrollable = contentBottom > getHeight();
    }


    /**
     * 先交给子View处理按键，未处理时按方向找到下一个焦点View并滚动
     *
     * @param event 事件
     * @return 是否响应
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the default handling get the key first; only a key they leave unhandled
        // reaches handleKeyEvent.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    /**
     * 按键方向事件的处理
     *
     * @param event 按键事件
     * @return 处理
     */
    public boolean handleKeyEvent(KeyEvent event) {
        focusRect.setEmpty();

        boolean handled = false;
        // Only key-down arrow presses are handled while the content is scrollable; key-up events,
        // other keys and short content all return false.
        if (scrollable && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    handled = moveFocus(FOCUS_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handled = moveFocus(FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = moveFocus(FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = moveFocus(FOCUS_RIGHT);
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    // 查询是不是当前Group的孩子
    private boolean isDescendantOf(View child, View parent) {
        // Walks up the parent chain until it meets parent or reaches a parent that is not a View,
        // such as the window root.
        if (parent == null || child == null) {
            return false;
        } else {
            View ancestor = child;
            while (ancestor.getParent() != null && ancestor.getParent() instanceof View) {
                ancestor = (View) ancestor.getParent();
                if (ancestor.equals(parent)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 根据方向进行焦点移动 的实现
     *
     * @param direction 按键方向
     * @return 是否找到下一个焦点
     */
    public boolean moveFocus(int direction) {
        View currentFocused = findFocus();
        // When this layout itself holds focus, the search starts with no focused view, so
        // FocusFinder picks from the layout's descendants.
        View nextFocused = currentFocused == this ? null : currentFocused;
        nextFocused = FocusFinder.getInstance().findNextFocus(this, nextFocused, direction);
        if (nextFocused == null) {
            return false;
        } else {
            if (isDescendantOf(nextFocused, this)) {//检测当前的group有没有包含自己的子View
                nextFocused.getDrawingRect(focusRect); // 获取焦点View的绘制区域
                offsetDescendantRectToMyCoords(nextFocused, focusRect);
                // computeScrollDelta also notifies section listeners, so that happens before the
                // scroll starts and before focus moves.
                int distance = computeScrollDelta(focusRect, nextFocused);
                // 通过Scroller完成滚动
                smoothScrollBy(0, distance);
                nextFocused.requestFocus(direction);
            } else {
                LogUtils.log("ScrapLayout", "is not Child view Of this");
            }
            // True whenever a next view was found, even in the logging branch where focus stays
            // where it is.
            return true;
        }
    }

    public final void smoothScrollBy(int dx, int dy) {
        // Moves longer than half the screen take 900 ms instead of 500 ms: on a 1080 px screen, a
        // 600 px move is slow and a 500 px move is not.
        int duration;
        // 根据滚动的高度来决定纵向滚动的时间修正
        if (Math.abs(dy) > screenHeight / 2) {
            duration = (int) (500 * 1.8); // 滚动距离较大时延长duration
        } else {
            duration = 500;
        }
        smoothScrollByDuration(dx, dy, duration);
    }

    public final void smoothScrollByDuration(int dx, int dy, int duration) {
        // With no children nothing scrolls; the Scroller only records the start, delta and
        // duration, and computeScroll applies each step on later frames.
        if (getChildCount() != 0) {
            // 通过向Scroller发送滚动命令，设置滚动的目的坐标，和duration，然后invalidate，完成滚动，高度的计算在外部求得
            scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
            postInvalidateOnAnimation(); // 在下一动画帧重绘
        }
    }

    //获取最上层的parent ,最上层的parent有个layoutParams 且其Index是从外部加进去的
    private ScrapLayoutParams findScrapParams(View child) {
        ScrapLayoutParams scraps = null;
        View ancestor = null;
        if (child != null) {
            ancestor = child;
            // Climbs to the ancestor that is a direct child of this layout, where the section
            // params live; null is returned unless that ancestor's params are ScrapLayoutParams.
            while (ancestor.getParent() != null && ancestor.getParent() instanceof View && ancestor.getParent() != this) {
                ancestor = (View) ancestor.getParent();
            }

            if (ancestor.getLayoutParams() instanceof ScrapLayoutParams) {
                scraps = (ScrapLayoutParams) ancestor.getLayoutParams();
            }
        }
        return scraps;
    }

    /**
     * 核心的滚动逻辑
     *
     * @param rect        焦点信息
     * @param focusedView 焦点View
     * @return 滚动距离修正
     */
    protected int computeScrollDelta(Rect rect, View focusedView) {
        if (getChildCount() == 0) {
            // ：无子不滚动返回0
            return 0;
        } else {
            // 得到ScrapLayoutParams之后，index变化时通知监听者
            ScrapLayoutParams ips = findScrapParams(focusedView);
            // A focused view whose top ancestor lacks ScrapLayoutParams gets no scroll and no
            // notification.
            if (ips == null) {
                return 0;
            }
            // Listeners run before currentSection changes, so during the callback it still holds the
            // old index.
            if (ips.index != currentSection) {
                notifyIndexChanged(ips);
                currentSection = ips.index;
            }

            // 剩余位置修正
            int heightClient = getHeight(); // 容器的高度
            int scrollYClient = getScrollY();
            int scrollYCoord = scrollYClient + heightClient;
            int delta = 0;
            // If the view plus scrollLimit fits within one viewport from its group's indexTop,
            // align the group top with the viewport top. Example: indexTop 800, bottom 1200, limit
            // 300, height 720 gives 700 ≤ 720, so the delta is 800 minus scrollY, kept within the
            // content end.
            if (rect.bottom + scrollLimit - ips.indexTop <= heightClient) {
                delta += -(scrollYClient - ips.indexTop);
                delta = Math.min(delta, contentBottom - scrollYCoord);
                delta = Math.max(delta, -getScrollY());
            } else if (rect.bottom + scrollLimit > scrollYCoord && rect.top > scrollYClient) {
                // Second case: the view reaches into the bottom margin while its top is below the
                // viewport top, so scroll down. With height 720, scrollY 0, limit 300 and rect 500
                // to 700 in section top 0, the first case fails (1000 > 720), and here delta is
                // 700 - 720 + 300 = 280, leaving 300 px under the view. A view taller than the
                // viewport is aligned by its top instead.
                if (rect.height() > heightClient) { // 处理长item的情况
                    delta += (rect.top - scrollYClient);
                } else {
                    delta += (rect.bottom - scrollYCoord);
                }
                delta += scrollLimit;
                delta = Math.min(delta, contentBottom - scrollYCoord);
            } else if (rect.top - scrollLimit < scrollYClient && rect.bottom < scrollYCoord) {
                // Third case: the view reaches into the top margin while its bottom is above the
                // viewport bottom, so scroll up. With height 720, scrollY 1000, limit 300 and rect
                // 1100 to 1300 in section top 0, delta is 1100 - 1000 - 300 = -200, leaving 300 px
                // above the view; the scroll never goes past 0.
                if (rect.height() > heightClient) { // 处理长item的情况
                    delta += (-1) * (scrollYCoord - rect.bottom);
                } else {
                    delta += (-1) * (scrollYClient - rect.top);
                }
                delta -= scrollLimit;
                delta = Math.max(delta, -getScrollY());
            }
            // A view that covers both the top and the bottom of the viewport matches no case and
            // gives 0.
            return delta;
        }
    }

    // 通过Scroller完成滚动的计算
    @Override
    public void computeScroll() {
        // On each frame the Scroller gives the next position; invalidate causes another draw,
        // which calls this again until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    // 滚动数据结构（位置放置index）
    public static class ScrapLayoutParams extends FrameLayout.LayoutParams {
        public int index;   // 指定Index
        /**
         * Top of this child's section in layout pixels; being package-private, it is set here
         * through ItemParams.
         */
        int indexTop;       // 对应IndexTop
        public int focusId = 0;//焦点id
        public String title;//title

        @Override
        public String toString() {
            return "LayoutParams{" + "mIndex=" + index + ", mIndexTop=" + indexTop + ", mFocusId=" + focusId + ", mTitle=\'" + title + "\'}";
        }

        /**
         * Starts at a size of 0 by 0; ItemParams sets the real size.
         */
        protected ScrapLayoutParams() {
            super(0, 0);
        }
    }

    /**
     * Listener told when the focus moves into another section (group of children sharing an
     * index), with the params of the child that took focus.
     */
    public interface PositionListener {
        void onScrapPositionChanged(ItemParams lp);
    }

    public void setPositionListener(final PositionListener listener) {
        // Each call adds another wrapper and none is ever removed, so several listeners are
        // notified in the order they were registered.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(new OnIndexChangedListener() {
            @Override
            public void onIndexChanged(ScrapLayoutParams ips) {
                // Only ItemParams are forwarded; other ScrapLayoutParams are dropped for this
                // listener.
                if (ips instanceof ItemParams) {
                    listener.onScrapPositionChanged((ItemParams) ips);
                }
            }
        });
    }

    /**
     * Params of a child in section position, whose section starts at realTop (in pixels) in this
     * layout; sectionId is the id of the section's data.
     */
    public static class ItemParams extends ScrapLayoutParams {
        public int position;
        public int sectionId;

        public ItemParams(int position, int realTop, int sectionId, int width, int height) {
            super();
            this.width = width;
            this.height = height;
            this.position = position;
            this.sectionId = sectionId;
            // The position doubles as the section index, and the section id doubles as the focus
            // id.
            index = position;
            indexTop = realTop;
            focusId = sectionId;
        }
    }

    /**
     * Scrolls so that the section's top is at the top of the view, as far as the content allows.
     */
    public void scrollToSection(int section) {
        // -1 marks an index with no recorded top, in which case the call does nothing.
        int target = indexTopMap.get(section, -1);
        if (target < 0) {
            return;
        }
        // The target is clamped to the scrollable range: a top of 1500 with content 2000 and
        // height 720 gives min(1500, 1280) = 1280.
        target = Math.max(0, Math.min(target, getMaxScrollDistance()));
        smoothScrollBy(0, target - getScrollY());
        // Set without notifying listeners, unlike a section change driven by focus.
        currentSection = section;
    }

    /**
     * The rect, in the parent's coordinates, the focused view will have once the running scroll
     * ends, grown on each side by half of margin times its size (margin 0.1 grows it by 10%).
     */
    public Rect createFocusParams(View focused, float margin) {
        Rect rect = new Rect();
        focused.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(focused, rect);
        // During a running scroll the Scroller's final position is used, so the rect matches where
        // the view will come to rest.
        int scrollY = scroller.isFinished() ? getScrollY() : scroller.getFinalY();
        // Moves the rect from content coordinates to the parent's by removing the scroll offset
        // and adding this layout's position.
        rect.offset(getLeft() - getScrollX(), getTop() - scrollY);
        // A negative inset grows the rect: 200 by 100 with margin 0.2 grows by 20 and 10 per side,
        // becoming 240 by 120.
        rect.inset(-(int) (rect.width() * margin / 2), -(int) (rect.height() * margin / 2));
        return rect;
    }

    private void notifyIndexChanged(ScrapLayoutParams ips) {
        if (listeners != null) {
            int N = listeners.size();
            for (int i = 0; i < N; i++) {
                listeners.get(i).onIndexChanged(ips);
            }
        }
    }
}
