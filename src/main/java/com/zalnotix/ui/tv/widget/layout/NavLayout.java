/*
 * Navigation-bar list on top of VRecyclerView, laid out by its own NavLayoutManager, with
 * focus-position caching on from construction. A scroll mode chooses between the manager centring
 * each focused item (aligned) and fixed scroll offsets set by the caller (item). When jump-out is
 * disabled, D-pad presses that would move focus past the first or last item along the current
 * orientation are consumed. The layout is frozen whenever focus leaves its items.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NavLayout extends VRecyclerView {
    private boolean frozen;
    private NavLayoutManager layoutManager;
    /**
     * True lets focus leave past either end; dispatchKeyEvent blocks it only when false.
     */
    private boolean isFocusJumpOutClientEnable = true;
    private int mOrientation;

    @ScrollMode
    private int scrollMode = SCROLL_MODE_ALIGNED;

    public void setScrollMode(@ScrollMode int mode) {
        this.scrollMode = mode;
    }

    private void init() {
        layoutManager = new NavLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setCacheFocusPositionEnable(true);
    }

    public NavLayout(Context context) {
        super(context);
        init();
    }

    public NavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setFocusJumpOutClientEnable(boolean focusJumpOutClientEnable) {
        isFocusJumpOutClientEnable = focusJumpOutClientEnable;
    }

    /**
     * 设置方向
     */
    public void setOrientation(int orientation) {
        // Also kept here because dispatchKeyEvent picks the blocked keys from it; it stays 0
        // (HORIZONTAL) until set.
        mOrientation = orientation;
        layoutManager.setOrientation(orientation);
    }

    /**
     * 是否能够缓存焦点位置的开关，当打开的时候，移出焦点后，再回来时,会返回到焦点本在的位置
     */
    @Override
    public void setCacheFocusPositionEnable(boolean cacheFocusPositionEnable) {
        super.setCacheFocusPositionEnable(cacheFocusPositionEnable);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    public void setHScrollOffset(int offset) {
        // Applies only in item mode; in aligned mode NavLayoutManager overwrites both offsets on
        // every child request anyway. The value is scaled by LayoutRadio.RADIO_AVERAGE and
        // truncated to an int.
        if (scrollMode == SCROLL_MODE_ITEM) layoutManager.setHScrollOffset((int) (offset * LayoutRadio.RADIO_AVERAGE));
    }

    public void setVScrollOffset(int offset) {
        if (scrollMode == SCROLL_MODE_ITEM) layoutManager.setVScrollOffset((int) (offset * LayoutRadio.RADIO_AVERAGE));
    }

    @Override
    public void addOnChildFocusChangeListener(OnChildFocusChangeListener listener) {
        super.addOnChildFocusChangeListener(listener);
    }

    public View getChildByPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }

    public int getFocusedChildPosition() {
        View focusChild = getFocusedChild();
        // View.NO_ID is -1 when no child has focus.
        return focusChild != null ? layoutManager.getPosition(focusChild) : View.NO_ID;
    }

    /**
     * 重写了RecyclerView的事件分发方法，让NavLayout的item，在达到外边缘时，继续按当前方向按键，不会响应
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are checked, so the matching key-up still reaches normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && !isFocusJumpOutClientEnable) {
            int keyCode = event.getKeyCode();
            // findViewByPosition returns null for an end item that is not attached.
            View firstChild = layoutManager.findViewByPosition(0);
            View lastChild = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
            // Right or left for HORIZONTAL, down or up otherwise; returning true consumes the
            // press, so focus stays on the end item.
            if ((getFocusedChild() == lastChild && (mOrientation == HORIZONTAL ? keyCode == KeyEvent.KEYCODE_DPAD_RIGHT : keyCode == KeyEvent.KEYCODE_DPAD_DOWN))
                    || (getFocusedChild() == firstChild && (mOrientation == HORIZONTAL ? keyCode == KeyEvent.KEYCODE_DPAD_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_UP))) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 焦点冻结
     */
    public void setFocusFrozen(boolean frozen) {
        // Affects only the children attached now; views attached later keep their own
        // focusability.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setFocusable(!frozen);
        }
        setFocusable(!frozen);
    }

    /**
     * 当NavLayout所包含的item焦点状态变化时触发，
     * 在此方法中根据焦点状态冻结或解冻布局
     */
    @Override
    public void onFocusAttached(View child, boolean isFocusAttached) {
        super.onFocusAttached(child, isFocusAttached);
        // setLayoutFrozen(true) makes RecyclerView ignore layout and scroll requests while no item
        // holds focus; focus coming back unfreezes it.
        setLayoutFrozen(!isFocusAttached);
    }

    /**
     * Routes RecyclerView's create and bind calls to nav-bar methods; holders created here come
     * from onCreateNavBarHolder, which returns ViewHolder, so the bind cast holds for them.
     */
    public abstract static class Adapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateNavBarHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindNavBarHolder((ViewHolder) holder, position);
        }

        public abstract ViewHolder onCreateNavBarHolder(ViewGroup parent, int viewType);

        public abstract void onBindNavBarHolder(ViewHolder holder, int position);

        public static class ViewHolder extends TvViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    public static final int NO_POSITION = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollMode {
    }

    /**
     * Values for setScrollMode.
     */
    public static final int SCROLL_MODE_ALIGNED = 0;
    public static final int SCROLL_MODE_ITEM = 1;

    /**
     * Values for setOrientation, compared with mOrientation in dispatchKeyEvent.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public int getScrollMode() {
        return scrollMode;
    }

}
