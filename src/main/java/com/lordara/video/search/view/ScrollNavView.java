/*
 * Draws a vertical TV navigation column that takes focus as one unit. It holds a fixed top group
 * of buttons and a scrollable bottom group, both built from NavItem descriptions. setItems builds
 * or reuses one IconButton per item and tags each button with its index in its own list. It then
 * restyles every button from currentPosition and from whether this view holds focus, setting text
 * color, size, icon and background. currentPosition counts top items first and bottom items after
 * them. D-pad up and down move it through setSelectItem, which posts the restyle so a selected
 * bottom button can be scrolled into view with an extra margin.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滚动的导航条，支持选中图片和焦点选中图片的显示，纵向上下两部分布局
 */
public class ScrollNavView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Scaled from 250 by LayoutUtils. scrollToView uses it twice: as the zone near the top or
     * bottom of the content, and as the step it scrolls once a selected button enters that zone.
     */
    private static final int scrollMargin = LayoutUtils.INSTANCE.getRealWidth(250);

    /**
     * Scratch rectangle reused by scrollToView to hold the selected button's bounds in the scroll
     * container's content coordinates, so no rectangle is allocated on each refresh.
     */
    private final Rect tempRect = new Rect();
    /**
     * These lists mirror the children of topLayout and bottomLayout. A button's tag is its index
     * in the matching list, so each list must be at least as long as its layout's child count.
     */
    private List<NavItem> topItems = new ArrayList<>();
    private List<NavItem> bottomItems = new ArrayList<>();
    /**
     * Combined index: values below topItems.size() address top items, and larger values address
     * bottom item currentPosition minus the top count. setItems does not reset it.
     */
    private int currentPosition = 0;
    private TvLinearLayout topLayout;
    private TvLinearLayout bottomLayout;
    private ScrollContainer scrollView;
    private OnNavItemListener itemListener;

    /**
     * Both callbacks receive the combined position described at currentPosition.
     */
    public interface OnNavItemListener {
        void onItemClick(int position);

        void onPositionChanged(int position);
    }

    public ScrollNavView(Context context) {
        super(context);
        initView();
    }

    public ScrollNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the fixed child tree once and stacks it vertically: topLayout first, then a
     * ScrollView that holds bottomLayout.
     */
    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Blocking descendant focus keeps focus on this view alone, so the buttons never get key
        // events. Selection lives in currentPosition, onKeyDown moves it, and a click reports it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);

        // Top layout for fixed items
        topLayout = new TvLinearLayout(getContext());
        topLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams topParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        addView(topLayout, topParams);

        // Scrollable container for movable items
        scrollView = new ScrollContainer(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        // The fading edge also shortens the usable viewport in scrollToView, unless the selected
        // button ends at the bottom of the content.
        scrollView.setVerticalFadingEdgeEnabled(true);

        bottomLayout = new TvLinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(bottomLayout, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        LayoutParams scrollParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        addView(scrollView, scrollParams);
    }

    public void setItemListener(OnNavItemListener listener) {
        this.itemListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Maps a combined position to its item. With 2 top and 5 bottom items, position 4 gives
     * bottomItems[2] and position 7 gives null; any position past both lists returns null.
     */
    public NavItem getItem(int position) {
        int topCount = topItems.size();
        int bottomCount = bottomItems.size();

        NavItem item = null;
        if (position < topCount) {
            item = topItems.get(position);
        } else {
            int index = position - topCount;
            if (index < bottomCount) {
                item = bottomItems.get(index);
            }
        }
        return item;
    }

    /**
     * Same lookup as getItem, applied to currentPosition.
     */
    public NavItem getCurrentItem() {
        int topCount = topItems.size();
        int bottomCount = bottomItems.size();

        NavItem item = null;
        if (currentPosition < topCount) {
            item = topItems.get(currentPosition);
        } else {
            int index = currentPosition - topCount;
            if (index < bottomCount) {
                item = bottomItems.get(index);
            }
        }
        return item;
    }

    /**
     * A null list counts as empty, which removes that group's buttons. The restyle runs with
     * FOCUS_FORWARD, which no case in scrollToView handles, so a selected bottom button scrolls
     * only by the container's own minimum delta.
     */
    public void setItems(List<NavItem> topItemList, List<NavItem> bottomItemList) {
        List<NavItem> topList = (topItemList == null) ? new ArrayList<NavItem>() : topItemList;
        List<NavItem> bottomList = (bottomItemList == null) ? new ArrayList<NavItem>() : bottomItemList;

        setItemsToLayout(topList, topLayout, false);
        setItemsToLayout(bottomList, bottomLayout, true);

        setCurrentItem(FOCUS_FORWARD);
    }

    /**
     * Views are rebuilt only when the item count changes. With an equal count the old buttons stay
     * and updateItemTexts rewrites only their text, so the new items' width, height, margins,
     * gravity, shadow, bold and padding are not applied.
     */
    private void setItemsToLayout(List<NavItem> items, TvLinearLayout layout, boolean isBottom) {
        // Clear existing views if the number of items is different
        if (items.size() != layout.getChildCount()) {
            layout.removeAllViews();
        }

        // Update item list
        if (isBottom) {
            this.bottomItems = items;
        } else {
            this.topItems = items;
        }

        // Add new views if needed
        addItemViews(items, layout);

        // Update existing views
        updateItemTexts(items, layout);
    }

    /**
     * Adds buttons only to an empty layout, which setItemsToLayout ensures whenever the count
     * differs. Each button's tag is its list index, which updateItemTexts and refreshItemStates
     * read back; width, height and margins come from the item.
     */
    private void addItemViews(List<NavItem> items, TvLinearLayout layout) {
        if (layout.getChildCount() == 0) {
            for (int i = 0; i < items.size(); i++) {
                NavItem item = items.get(i);
                IconButton itemButton = createItemButton(item);
                itemButton.setTag(i); // Set position identifier

                LayoutParams params = new LayoutParams(item.width, item.height);
                params.setMargins(item.marginLeft, item.marginTop, item.marginRight, item.marginBottom);

                layout.addView(itemButton, i, params);
            }
        }
    }

    /**
     * The starting text size is textSize minus a scaled 3, the same unselected size
     * refreshItemStates uses. Message and icon margins are set only when at least one side is
     * nonzero.
     */
    private IconButton createItemButton(NavItem item) {
        IconButton itemButton = new IconButton(getContext());
        itemButton.getMsgView().setText(item.text);
        itemButton.getMsgView().setTextColor(Color.WHITE);

        // 计算实际文本大小
        int textSize = item.textSize - LayoutUtils.INSTANCE.getRealSize(3);
        itemButton.getMsgView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        itemButton.setMsgGravity(item.gravity);

        // 设置文本效果
        if(item.shadow) { // shadow
            itemButton.getMsgView().setShadowLayer(1f, 2f, 2f, Color.BLACK);
        }
        if (item.bold) { // bold
            itemButton.getMsgView().getPaint().setFakeBoldText(true);
        }

        // 设置边距
        if (item.msgLeft != 0 || item.msgTop != 0 || item.msgRight != 0 || item.msgBottom != 0) {
            itemButton.setMsgMargins(item.msgLeft, item.msgTop, item.msgRight, item.msgBottom);
        }
        if (item.iconLeft != 0 || item.iconTop != 0 || item.iconRight != 0 || item.iconBottom != 0) {
            itemButton.setIconMargins(item.iconLeft, item.iconTop, item.iconRight, item.iconBottom);
        }

        return itemButton;
    }

    /**
     * Rewrites each button's text from the item at its tag index. Every tag is inside the new list
     * because a change in count rebuilds the buttons.
     */
    private void updateItemTexts(List<NavItem> items, TvLinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);
            if (childView instanceof IconButton) {
                NavItem item = items.get((Integer) childView.getTag());
                ((IconButton) childView).getMsgView().setText(item.text);
            }
        }
    }

    /**
     * Stores the new position at once, so getCurrentPosition and listeners see it right away, but
     * posts the restyle. The direction is FOCUS_UP when moving to a smaller index and FOCUS_DOWN
     * otherwise, and it picks the scroll rule in scrollToView. An equal position does nothing.
     */
    public void setSelectItem(final int position) {
        LogUtils.log("ScrollNavigationView", "setFocusedItem: " + position + " mCurrentPosition: " + currentPosition);
        if (position != currentPosition) {
            final int direction = currentPosition > position ? FOCUS_UP : FOCUS_DOWN;
            currentPosition = position;
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(direction);
                }
            });
        }
    }

    /**
     * Restyles both groups; each button's look depends on currentPosition and on whether this view
     * is focused.
     */
    private void setCurrentItem(int direction) {
        refreshItemStates(direction, topItems, topLayout, false);
        refreshItemStates(direction, bottomItems, bottomLayout, true);
    }

    private void refreshItemStates(int direction, List<NavItem> items, TvLinearLayout layout, boolean isBottom) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);
            if (childView instanceof IconButton) {
                final int position = (Integer) childView.getTag();
                NavItem item = items.get(position);
                final boolean isSelected;

                // Bottom buttons are compared in bottom-list indices: with 3 top buttons,
                // currentPosition 5 selects bottom tag 2. Top buttons compare directly, so a
                // position in the bottom range matches no top tag.
                int currentPos = isBottom ? currentPosition - topLayout.getChildCount() : currentPosition;
                isSelected = (currentPos == position);

                // Only a selected bottom button scrolls, and only when the bottom content is
                // taller than the scroll viewport.
                if (isBottom && isSelected && isScrollOverflowing()) {
                    tempRect.setEmpty();
                    scrollToView(childView, direction);
                }

                ((IconButton) childView).getMsgView().setTextColor(isSelected ? Color.WHITE : item.textColor);
                // Top buttons always use the reduced size, while a bottom button grows to its full
                // textSize only when selected. Selected text is white; all other text uses
                // item.textColor.
                final int normalSize = item.textSize - LayoutUtils.INSTANCE.getRealSize(3);
                int textSize = normalSize;
                if (isBottom) {
                    textSize = isSelected ? item.textSize : normalSize;
                }
                ((IconButton) childView).getMsgView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((IconButton) childView).getMsgView().setSelected(isFocused() && isSelected);

                // While focused, the current item shows its focused icon and background. While
                // unfocused it shows the selected pair, so the choice stays visible after focus
                // leaves. All other items use the normal resources.
                if (isFocused()) {
                    ((IconButton) childView).getIconView().setImageResource(isSelected ? item.iconFocused : item.iconNormal);
                    childView.setBackgroundResource(isSelected ? item.bgFocused : item.bgNormal);
                } else {
                    ((IconButton) childView).getIconView().setImageResource(isSelected ? item.iconSelected : item.iconNormal);
                    childView.setBackgroundResource(isSelected ? item.bgSelected : item.bgNormal);
                }
            }
        }
    }

    /**
     * 判断滚动容器是否溢出
     */
    private boolean isScrollOverflowing() {
        // Overflows when the bottom content height plus the container's vertical padding exceeds
        // the container height. Before layout both heights are 0, which returns false.
        if (bottomLayout == null) return false;
        int totalHeight = bottomLayout.getHeight();
        return scrollView.getHeight() < totalHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
    }

    /**
     * 滚动到指定视图
     */
    private void scrollToView(View view, int direction) {
        // Converts the button's bounds into the scroll container's content coordinates, which
        // computeScrollDeltaToGetChildRectOnScreen expects.
        view.getDrawingRect(tempRect);
        scrollView.offsetDescendantRectToMyCoords(view, tempRect);
        int scrollDelta = scrollView.computeScrollDeltaToGetChildRectOnScreen(tempRect);

        // portionHeight is the content y of the viewport's bottom edge, minus the fading edge
        // unless the button ends at the content's end. maxDelta is how far the content can still
        // scroll down.
        int portionHeight = scrollView.getScrollY() + scrollView.getHeight();

        final boolean fadingEdge = tempRect.bottom < bottomLayout.getHeight();
        if (fadingEdge) {
            portionHeight -= scrollView.getVerticalFadingEdgeLength();
        }

        int bottom = bottomLayout.getBottom();
        int maxDelta = bottom - portionHeight;

        // Moving up, a button whose top is within scrollMargin of the content top scrolls by
        // -scrollMargin, capped so scrollY stays at 0 or more. Moving down, a button whose bottom
        // is within scrollMargin of the content bottom scrolls by scrollMargin, capped at
        // maxDelta; with scrollMargin 250 and maxDelta 120 it scrolls 120. Other directions keep
        // the container's own delta.
        switch (direction) {
            case FOCUS_UP: {
                if (tempRect.top < scrollMargin)
                    scrollDelta = -scrollMargin;
                scrollDelta = Math.max(scrollDelta, -scrollView.getScrollY());
            }
            break;
            case FOCUS_DOWN: {
                if (tempRect.bottom > bottom - scrollMargin)
                    scrollDelta = scrollMargin;
                scrollDelta = Math.min(scrollDelta, maxDelta);
            }
            break;
        }

        if (scrollDelta != 0) {
            scrollView.smoothScrollBy(0, scrollDelta);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercepted = true;
        // Up above position 0 moves the selection and reports it. At position 0 it falls through
        // to default and lets the superclass handle the key, so focus can leave upward. Down
        // inside the range moves the selection, and on the last item it still returns true, which
        // keeps focus here. The listener gets the new position before the posted restyle runs.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                int aim = currentPosition - 1;
                if (aim >= 0) {
                    setSelectItem(aim);
                    if (itemListener != null) {
                        itemListener.onPositionChanged(currentPosition);
                    }
                    break;
                }
            }
            default:
                intercepted = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                int aim = currentPosition + 1;
                if (aim < topLayout.getChildCount() + bottomLayout.getChildCount()) {
                    setSelectItem(aim);
                    if (itemListener != null) {
                        itemListener.onPositionChanged(currentPosition);
                    }
                }
                break;
            }
        }
        return intercepted;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining or losing focus restyles every button, switching the current item between its
        // focused and selected resources.
        setCurrentItem(FOCUS_FORWARD);
    }

    @Override
    public void onClick(View v) {
        // A click anywhere on the view reports the current combined position, because the buttons
        // never hold focus.
        if (itemListener != null) {
            itemListener.onItemClick(currentPosition);
        }
    }

    // Inner ScrollView class to expose protected methods
    private class ScrollContainer extends ScrollView {
        public ScrollContainer(Context context) {
            super(context);
        }

        @Override
        protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
            return super.computeScrollDeltaToGetChildRectOnScreen(rect);
        }
    }

    /**
     * Plain description of one button, read when the button is built and on each restyle. Sizes
     * and margins are in pixels, and icon and background fields are resource ids passed to
     * setImageResource and setBackgroundResource.
     */
    public static class NavItem {
        // 基础尺寸
        int width = LayoutParams.MATCH_PARENT, height = LayoutParams.MATCH_PARENT;
        // 文本相关
        String text;
        /**
         * Full text size in pixels, used only by the selected bottom item; every other state uses
         * it minus a scaled 3.
         */
        int textSize = 30;
        // 重力位置
        int gravity = Gravity.CENTER;
        // 文本效果
        boolean bold = false, shadow = false;
        // 文本颜色 (半透明白色)
        int textColor = Color.argb(100, 255, 255, 255);
        // 文本边距
        int msgLeft = 0, msgTop = 0, msgRight = 0, msgBottom = 0;
        // 图标资源
        int iconNormal, iconSelected, iconFocused;
        // 背景资源
        int bgNormal, bgSelected, bgFocused;
        // 外边距
        int marginLeft = 0, marginTop = 0, marginRight = 0, marginBottom = 0;
        // 图标边距
        int iconLeft = 0, iconTop = 0, iconRight = 0, iconBottom = 0;

        /**
         * Caller payload; this view never reads it.
         */
        Object data;

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setTextInfo(String text, int textSizePx, int gravity) {
            this.text = text;
            this.textSize = textSizePx;
            this.gravity = gravity;
        }

        public void setTextStyle(boolean shadow, boolean bold, int color) {
            this.shadow = shadow;
            this.bold = bold;
            this.textColor = color;
        }

        public void setMsgPadding(int left, int top, int right, int bottom) {
            this.msgLeft = left;
            this.msgTop = top;
            this.msgRight = right;
            this.msgBottom = bottom;
        }

        /**
         * The third resource shows on the current item while this view is focused, the second on
         * the current item while it is unfocused, and the first on all other items.
         */
        public void setIconResources(int normalRes, int selectedRes, int focusedSelectedRes) {
            this.iconNormal = normalRes;
            this.iconSelected = selectedRes;
            this.iconFocused = focusedSelectedRes;
        }

        /**
         * Same normal, selected and focused roles as the icon resources.
         */
        public void setBackgroundResources(int normalRes, int selectedRes, int focusedSelectedRes) {
            this.bgNormal = normalRes;
            this.bgSelected = selectedRes;
            this.bgFocused = focusedSelectedRes;
        }

        public void setMargins(int left, int top, int right, int bottom) {
            this.marginLeft = left;
            this.marginTop = top;
            this.marginRight = right;
            this.marginBottom = bottom;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }
}
