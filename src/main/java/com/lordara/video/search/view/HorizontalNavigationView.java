/*
 * Shows a row of navigation tabs that acts as one focusable view: children are blocked from focus,
 * and left and right keys move a selection index instead of moving focus. setItemTitle stores
 * NavItem specs and builds one IconButton per item, tagged with its index. setCurrentItem then
 * restyles every button from currentPosition and this view's focus state, and scrolls the selected
 * one into view when the row overflows. Keys and setSelectItem change currentPosition and restyle,
 * focus changes restyle again, and the listener hears key moves and clicks with the current index.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the horizontal navigation items.
 */
public class HorizontalNavigationView extends HorizontalScrollView implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Jump size used when the selected item is near either end of the row, taken from
     * LayoutUtils.getRealWidth(500).
     */
    private static final int SCROLL_MARGIN = LayoutUtils.INSTANCE.getRealWidth(500);

    private LinearLayout container;
    private int currentPosition = 0;
    private List<NavItem> items = new ArrayList<>();
    private final Rect tempRect = new Rect();
    private ItemSelectedListener itemSelectedListener;

    public HorizontalNavigationView(Context context) {
        super(context);
        init();
    }

    public HorizontalNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This view keeps focus itself, so only its onKeyDown sees D-pad keys, and the buttons are
        // styled by code instead of by their own focus state.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);//No child get focus
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);

        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(true);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public String getItemCurTitle() {
        // Falls back to an empty title when the list is shorter than the index, including before
        // any items are set.
        return (items.size() <= currentPosition) ? "" : items.get(currentPosition).title;
    }

    /**
     * Set the navigation items.
     */
    public void setItemTitle(List<NavItem> navItem) {
        // A null or empty list is ignored, leaving the current items and buttons unchanged.
        if (navItem != null && !navItem.isEmpty()) {
            // A change in item count drops the old buttons so updateItemCache rebuilds them, and
            // pulls currentPosition back to the last index; for example, position 5 with a new
            // 3-item list becomes 2.
            if (items.size() > 0 && items.size() != navItem.size()) {
                container.removeAllViews();
                if (currentPosition > navItem.size() - 1) {
                    currentPosition = navItem.size() - 1;
                }
            }
            items.clear();
            items.addAll(navItem);
            // Buttons are built only into an empty container, so with the same count the existing
            // buttons stay and only their titles are rewritten; size, margins, padding, gravity,
            // bold and shadow keep their first values, while setCurrentItem reapplies text size,
            // colors, icons and backgrounds.
            updateItemCache();
            updateItemTitles();
            // FOCUS_DOWN makes scrollToItem use the plain framework delta rather than an edge
            // jump.
            setCurrentItem(FOCUS_DOWN);
        }
    }

    private void updateItemCache() {
        log("updateItemCache: " + container.getChildCount());
        if (container.getChildCount() == 0) {
            for (int i = 0; i < items.size(); i++) {
                NavItem item = items.get(i);
                IconButton itemView = new IconButton(getContext());
                // The tag holds the item's index, which later loops cast back to int to find the
                // matching NavItem.
                itemView.setTag(i);
                //Msg
                itemView.getMsgView().setPadding(item.paddingLeft, item.paddingTop, item.paddingRight, item.paddingBottom);
                itemView.getMsgView().setText(item.title);
                itemView.getMsgView().setTextColor(item.textColor);
                // Every button starts at the unselected size, textSize minus getRealSize(4); with
                // textSize 30 and a scaled value of 4, that is 26.
                int textSize = item.textSize - LayoutUtils.INSTANCE.getRealSize(4);
                itemView.getMsgView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (item.gravity != 0) {
                    itemView.setMsgGravity(item.gravity);
                }
                if (item.bold) {
                    itemView.getMsgView().getPaint().setFakeBoldText(true);
                }
                if (item.shadow) {
                    itemView.getMsgView().setShadowLayer(1f, 2f, 2f, Color.BLACK);
                }
                // Text and icon margins are set only when at least one side is non-zero, otherwise
                // IconButton's own params stay untouched.
                if (0 != item.textMarginLeft || 0 != item.textMarginTop || 0 != item.textMarginRight || 0 != item.textMarginBottom) {
                    itemView.setMsgMargins(item.textMarginLeft, item.textMarginTop, item.textMarginRight, item.textMarginBottom);
                }
                if (0 != item.iconMarginLeft || 0 != item.iconMarginTop || 0 != item.iconMarginRight || 0 != item.iconMarginBottom) {
                    itemView.setIconMargins(item.iconMarginLeft, item.iconMarginTop, item.iconMarginRight, item.iconMarginBottom);
                }
                //ItemView
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.width, item.height);
                // Width and height stay MATCH_PARENT unless NavItem.setSize changed them.
                lp.setMargins(item.itemMarginLeft, item.itemMarginTop, item.itemMarginRight, item.itemMarginBottom);
                // Inserting at i keeps child order the same as tag order.
                container.addView(itemView, i, lp);
            }
        }
    }

    private void updateItemTitles() {
        // Each button reads its NavItem through its tag, so items must hold at least as many
        // entries as there are buttons.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof IconButton) {
                int position = (int) child.getTag();
                NavItem nav = items.get(position);
                ((IconButton) child).getMsgView().setText(nav.title);
            }
        }
    }

    /**
     * Set which item should be focused and selected.
     */
    public void setSelectItem(int position) {
        log("setFocusedItem: " + position + " mCurrentPosition: " + currentPosition);
        // Choosing the current position again returns at once, with no restyle or scroll.
        if (position == currentPosition) return;
        // A smaller index means FOCUS_LEFT and a larger one FOCUS_RIGHT; scrollToItem uses this to
        // pick which edge jump applies.
        int direction = currentPosition > position ? FOCUS_LEFT : FOCUS_RIGHT;
        currentPosition = position;
        setCurrentItem(direction);
    }

    private void setCurrentItem(int direction) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof IconButton) {
                int position = (int) child.getTag();
                NavItem nav = items.get(position);
                boolean isItemNeedSelected = (currentPosition == position);
                // Only the selected button is scrolled to, and only while the row is wider than
                // the view.
                if (isItemNeedSelected && isOverflowing()) {
                    tempRect.setEmpty();
                    scrollToItem(child, direction);
                }
                // The selected item gets the full text size and the others the reduced one, the
                // same reduced size used at build time.
                int textSize = isItemNeedSelected ? nav.textSize : nav.textSize - LayoutUtils.INSTANCE.getRealSize(4);
                ((IconButton) child).getMsgView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((IconButton) child).getMsgView().setSelected(isFocused() && isItemNeedSelected);
                // Marking the label selected starts its marquee, so only the selected title
                // scrolls, and only while this view has focus. With focus, the chosen item gets
                // the focused-selected color, icon and background; without focus it gets the
                // unfocused-selected set, so it still stands out.
                if (isFocused()) {
                    ((IconButton) child).getMsgView().setTextColor(isItemNeedSelected ? nav.focusedSelectedTextColor : nav.textColor);
                    ((IconButton) child).getIconView().setImageResource(isItemNeedSelected ? nav.iconFocusedSelected : nav.iconNormal);
                    child.setBackgroundResource(isItemNeedSelected ? nav.backgroundFocusedSelected : nav.backgroundNormal);
                } else {
                    ((IconButton) child).getMsgView().setTextColor(isItemNeedSelected ? nav.unfocusedSelectedTextColor : nav.textColor);
                    ((IconButton) child).getIconView().setImageResource(isItemNeedSelected ? nav.iconUnfocusedSelected : nav.iconNormal);
                    child.setBackgroundResource(isItemNeedSelected ? nav.backgroundSelected : nav.backgroundNormal);
                }
            }
        }
    }

    /**
     * True when the container plus this view's horizontal padding is wider than the view, and
     * false when there is no container.
     */
    private boolean isOverflowing() {
        boolean result = false;
        View group = getChildAt(0);
        if (group != null) {
            int childWidth = group.getWidth();
            if (getWidth() < childWidth + getPaddingLeft() + getPaddingRight()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Scrolls the child into view using its rect in the same coordinates the code compares with
     * getScrollX().
     */
    private void scrollToItem(View child, int direction) {
        child.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(child, tempRect);
        int computeScrollDeltaToGetChildRectOnScreen = computeScrollDeltaToGetChildRectOnScreen(tempRect);

        // Right edge of the visible area, less the fading edge unless the item reaches the
        // container's end.
        int scrollEdge = getScrollX() + getWidth();
        int fadingEdge;
        if (tempRect.right < getChildAt(0).getWidth()) {
            /**
             * The last item don't need fading edge
             */
            fadingEdge = getHorizontalFadingEdgeLength();
            scrollEdge -= fadingEdge;
        }
        // Largest rightward scroll before scrollEdge passes the container's right.
        int maxScroll = getChildAt(0).getRight() - scrollEdge;
        int scrollDelta;
        switch (direction) {
            case FOCUS_LEFT:
                // When the item's left is closer to the start than SCROLL_MARGIN, the view jumps a
                // full SCROLL_MARGIN left; with a margin of 500, scrollX 200 and item left 300,
                // the -500 is clamped to -200 and lands at the start.
                scrollDelta = tempRect.left < SCROLL_MARGIN ? -SCROLL_MARGIN : computeScrollDeltaToGetChildRectOnScreen;
                scrollDelta = Math.max(scrollDelta, -getScrollX());
                break;
            case FOCUS_RIGHT:
                // Near the end, the view jumps a full SCROLL_MARGIN right, capped by maxScroll so
                // it stops at the container's end.
                scrollDelta = tempRect.right > (getChildAt(0).getRight() - SCROLL_MARGIN) ? SCROLL_MARGIN : computeScrollDeltaToGetChildRectOnScreen;
                scrollDelta = Math.min(scrollDelta, maxScroll);
                break;
            default:
                // Other directions, such as the FOCUS_DOWN used after focus changes and new items,
                // use the framework delta unchanged.
                scrollDelta = computeScrollDeltaToGetChildRectOnScreen;
        }
        if (scrollDelta != 0) {
            smoothScrollBy(scrollDelta, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right always count as handled, even at either end where the index doesn't move,
        // so focus can't leave the row sideways; other keys go to the scroll view.
        boolean handled = true;
        int delta;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                delta = currentPosition - 1;
                if (delta >= 0) {
                    setSelectItem(delta);
                    // The listener gets the new index after the restyle and after the scroll has
                    // started.
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(currentPosition);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                delta = currentPosition + 1;
                if (delta < container.getChildCount()) {
                    setSelectItem(delta);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(currentPosition);
                    }
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private static void log(String msg) {
        LogUtils.log("HorizontalNavigationView", msg);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Restyles every button when focus is gained or lost, since colors, icons, backgrounds and
        // the marquee depend on isFocused.
        setCurrentItem(FOCUS_DOWN);
    }

    @Override
    public void onClick(View v) {
        // Reports currentPosition, since a click on this view isn't tied to one button.
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemClick(currentPosition);
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(int pos);

        void onItemClick(int pos);
    }

    /**
     * Style spec for one tab, filled through the setters or directly from this package, and read
     * when buttons are built and restyled.
     */
    public static class NavItem {
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        int iconNormal;
        int iconUnfocusedSelected;
        int iconFocusedSelected;
        int backgroundNormal;
        int backgroundSelected;
        int backgroundFocusedSelected;

        String title;
        boolean bold = false;
        boolean shadow = false;
        int textSize = 30;
        int gravity = Gravity.CENTER;
        /**
         * Default unselected text is white at alpha 100 out of 255.
         */
        int textColor = Color.argb(100, 255, 255, 255);
        int unfocusedSelectedTextColor = Color.WHITE;
        int focusedSelectedTextColor = Color.WHITE;

        //Items
        int itemMarginLeft;
        int itemMarginTop;
        int itemMarginRight;
        int itemMarginBottom;

        //Msg
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;

        /**
         * Set textView margin in container(iconButton).
         */
        int textMarginLeft;
        int textMarginTop;
        int textMarginRight;
        int textMarginBottom;

        /**
         * Set icon margin in container(iconButton).
         */
        int iconMarginLeft;
        int iconMarginTop;
        int iconMarginRight;
        int iconMarginBottom;

        public void setSize(int itemWidth, int itemHeight) {
            width = itemWidth;
            height = itemHeight;
        }

        public void setTitle(String hint, int textSize, int gravity) {
            title = hint;
            this.textSize = textSize;
            this.gravity = gravity;
        }

        public void setStyle(boolean bold, boolean shadow, int textColor, int unfocusedSelectedTextColor, int focusedSelectedTextColor) {
            this.bold = bold;
            this.shadow = shadow;
            this.textColor = textColor;
            this.unfocusedSelectedTextColor = unfocusedSelectedTextColor;
            this.focusedSelectedTextColor = focusedSelectedTextColor;
        }

        /**
         * The unfocused-selected background is stored as backgroundSelected, which setCurrentItem
         * uses while the view lacks focus.
         */
        public void setBackgrounds(int normal, int unfocusedSelected, int focusedSelected) {
            this.backgroundNormal = normal;
            this.backgroundSelected = unfocusedSelected;
            this.backgroundFocusedSelected = focusedSelected;
        }
    }
}
