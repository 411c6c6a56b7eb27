/*
 * A vertical, scrollable list of NavItem views in which the list itself holds focus and tracks the
 * selected item in currentPosition. Descendants are blocked from focus, so D-pad up and down go
 * through executeKeyEvent to setSelected. setSelected checks the range, stores the position,
 * reports each item's selected and focused state to the listener, and scrolls the item into view.
 * Clicks and focus changes on the list are reported for currentPosition.
 */
package com.lordara.video.search.view.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordara.video.search.view.TVScrollView;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.List;

public class TvNavigationView extends TVScrollView implements View.OnClickListener, View.OnFocusChangeListener {

    private TvLinearLayout container;

    private final Rect itemRect = new Rect();

    private NavigationListener listener;

    /**
     * 当前选中的位置
     */
    private int currentPosition = 0;

    public TvNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    public TvNavigationView(Context context) {
        super(context);
        initScrollView();
    }

    public TvNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    private void initScrollView() {
        // Items never take focus themselves; only this view does, and each item's focus look is
        // driven through the listener.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        setOnFocusChangeListener(this);
        setOnClickListener(this);

        container = new TvLinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClipChildren(false);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, layoutParams);
    }

    public void setOnNavigationListener(NavigationListener l) {
        listener = l;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getItemCount() {
        return container.getChildCount();
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onItemClick(currentPosition);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the selected item is reported as focused, and only while this view has focus. With
        // three items, position 1 and focus gained, item 1 gets (true, true) and items 0 and 2 get
        // (false, false).
        for (int i = 0; i < container.getChildCount(); i++) {
            if (null != listener) {
                boolean isSelected = i == currentPosition;
                listener.onItemFocusChanged(i, isSelected, hasFocus && isSelected);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down are tried here first. When setSelected refuses the move, for example past
        // the first or last item, the event goes to the superclass.
        return executeKeyEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of up or down can be handled; every other key returns false.
        boolean canHandle = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    canHandle = moveUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    canHandle = moveDown();
                    break;
            }
        }
        return canHandle;
    }

    private boolean moveUp() {
        return notifyScroll(currentPosition - 1);
    }

    private boolean moveDown() {
        return notifyScroll(currentPosition + 1);
    }

    public boolean notifyScroll(int dstPosition) {
        return setSelected(dstPosition, true);
    }

    /**
     * Replaces the items; the selection goes back to the first one.
     */
    public void setItems(List<NavItem> items) {
        container.removeAllViews();
        // The position is reset without calling the listener.
        currentPosition = 0;
        if (items != null) {
            for (NavItem item : items) {
                // addView throws if an item already has a parent, so a NavItem can be in only one
                // list at a time.
                container.addView(item);
            }
        }
    }

    /**
     * The item at position, or null when out of range.
     */
    public NavItem getItem(int position) {
        if (position < 0 || position >= container.getChildCount()) {
            return null;
        }
        return (NavItem) container.getChildAt(position);
    }

    /**
     * Selects position and scrolls it into view smoothly, keeping the focus where it is.
     */
    public void scrollTo(int position) {
        setSelected(position, true);
    }

    public boolean setSelected(int position, boolean isSmooth) {
        boolean canScroll = true;

        // Returns false for the current position or for any index outside 0 to count minus one,
        // which covers every index when there are no items.
        if (position == currentPosition || position < 0 || position >= container.getChildCount()) {
            canScroll = false;

        } else {
            currentPosition = position;

            for (int i = 0; i < container.getChildCount(); i++) {
                if (null != listener) {
                    boolean isSelected = i == position;
                    // The focused flag follows this view's focus, so a move while unfocused only
                    // changes the selected state.
                    listener.onItemFocusChanged(i, isSelected, isSelected && isFocused());
                }
                scrollToView(container.getChildAt(position), isSmooth);
            }
        }
        return canScroll;
    }

    private void scrollToView(View view, boolean isSmooth) {
        itemRect.setEmpty();
        view.getDrawingRect(itemRect);
        offsetDescendantRectToMyCoords(view, itemRect);
        // The drawing rect is in the item's own coordinates; once offset into this view's
        // coordinates, it gives the vertical scroll needed to show the item, and zero means the
        // item is already on screen.
        int valuePixelsY = computeScrollDeltaToGetChildRectOnScreen(itemRect);
        if (valuePixelsY != 0) {
            if (isSmooth) {
                smoothScrollBy(0, valuePixelsY);
            } else {
                scrollBy(0, valuePixelsY);
            }
        }
    }

}
