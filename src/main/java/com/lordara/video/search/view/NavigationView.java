/*
 * Shows a vertical list of text rows inside a ScrollView and tracks one selected position, which
 * the up and down keys move. setItems rebuilds the rows as NavigationItem views, each tagged with
 * its index. setCurrentItem then walks the rows and restyles each one from the selected position
 * and from whether this view holds focus. It also scrolls the selected row into view when the list
 * is taller than the view. The rows themselves never take focus: this view does, so onFocusChange
 * and onKeyDown drive all restyling, and the listener hears each key-driven change after
 * currentPosition is updated.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该控件也是滚动控件
 */
public class NavigationView extends ScrollView implements View.OnFocusChangeListener {

    /**
     * Margin kept between the selected row and either end of the content in scrollToView; it is
     * computed once, when the class loads.
     */
    private static final int scrollLimit;

    static {
        scrollLimit = LayoutUtils.INSTANCE.getRealWidth(300);
    }

    /**
     * Scratch rect shared by setCurrentItem and scrollToView; its value only holds during one
     * scroll computation.
     */
    private final Rect focusRect = new Rect();

    private List<NavigationItem> items;
    private LinearLayout container;
    private OnItemSelectedListener itemSelectedListener;

    /**
     * Row size, spacing and text size come from setItems and only affect rows built after they are
     * set.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemMargin = 0;
    private int textSize = 30;
    private int itemGravity = Gravity.CENTER;
    /**
     * Index of the selected row, compared against each row's tag; it is reset to 0 by clearItems.
     */
    private int currentPosition = 0;


    public NavigationView(Context context) {
        super(context);
        init();
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        items = new ArrayList<>();
        setFocusable(true);
        setFocusableInTouchMode(true); //当用户触摸的时候可以获取焦点
        setOnFocusChangeListener(this);
        setVerticalScrollBarEnabled(false);
        // The fading-edge length is subtracted in scrollToView when the selected row does not
        // reach the content end.
        setVerticalFadingEdgeEnabled(true);

        // The single child that the ScrollView scrolls; rows are stacked in it, and
        // isContentScrollable and scrollToView read its height and bottom.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItemGravity(int gravity) {
        this.itemGravity = gravity;
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * 设置并更新侧边栏内容
     * @param itemData 侧边栏内容
     */
    public void setItems(List<String> itemData,int layoutWidth, int layoutHeight, int layoutMarginTop, int titleSize) {
        // A null or empty list returns early and leaves the current rows, sizes and selection
        // unchanged.
        if (null == itemData || itemData.isEmpty())
            return;
        this.itemWidth = layoutWidth;
        this.itemHeight = layoutHeight;
        this.itemMargin = layoutMarginTop;
        this.textSize = titleSize;
        // clearItems resets the selection to 0, so the first row is highlighted once populateItems
        // finishes.
        clearItems();
        populateItems(itemData);
    }

    public void clearItems() {
        container.removeAllViews();
        items.clear();
        currentPosition = 0;
    }

    public void populateItems(List<String> itemData) {
        if (null == itemData || itemData.isEmpty())
            return;
        int size = itemData.size();
        for (int i = 0; i < size; i++) {
            String data = itemData.get(i % size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // The first row gets no top margin, so itemMargin only adds space between rows.
            layoutParams.setMargins(0, i == 0 ? 0 : itemMargin, 0, 0);
            NavigationItem item = new NavigationItem(getContext());
            container.addView(item, layoutParams);
            items.add(item);
            item.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            item.getTitle().setGravity(itemGravity);

            // The tag is the row's index, which setCurrentItem compares with currentPosition; tags
            // start at 0 on every call.
            item.setTag(i);
            item.getTitle().setText(data);
        }
        // FOCUS_RIGHT matches neither case in scrollToView, so this scroll uses ScrollView's own
        // on-screen delta without the scrollLimit margin.
        setCurrentItem(FOCUS_RIGHT);
    }


    /**
     * position must index an existing row; the list lookup throws otherwise.
     */
    public void setIconVisible(int position,boolean visible){
        items.get(position).getIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 修改选中项
     * @param position 选中项position
     */
    public void setItem(int position) {
        LogUtils.log("NavigationView", "setItem: " + position + " mCurrentPosition: " + currentPosition);
        if (position == currentPosition) return;
        // Moving to a smaller index counts as moving up: going from 4 to 2 gives FOCUS_UP, so
        // scrollToView keeps the margin above the row. A position with no matching row leaves
        // every row unselected.
        int direction = currentPosition > position ? View.FOCUS_UP : View.FOCUS_DOWN;
        currentPosition = position;
        setCurrentItem(direction);
    }
    /**
     * 根据item的position，获取item的text值
     * @param position     item的position
     * @return     item的text值
     */
    public String getItemText(int position){
        // A position at or past the row count yields an empty string.
        if (null != items && items.size()>position){
            return  items.get(position).getTitle().getText().toString();
        }else {
            return "";
        }
    }

    private void setCurrentItem(int direction) {
        // Every row is restyled so that the previous selection is cleared too; children that are
        // not NavigationItem are skipped.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v == null || v instanceof NavigationItem == false)
                continue;
            int position = (int) v.getTag();
            boolean selected = (currentPosition == position);
            ((NavigationItem) v).updateState(selected, isFocused());
            // Only the selected row triggers a scroll, and only when the content is taller than
            // the view.
            if (selected && isContentScrollable()) {
                focusRect.setEmpty();
                scrollToView(v, direction);
            }
        }
    }

    /**
     * True when the row container plus vertical padding is taller than the view: view height 600
     * with a container of 900 and no padding gives true. Before the first layout both heights are
     * 0, so this returns false.
     */
    private boolean isContentScrollable() {
        View child = getChildAt(0);
        if (null != child) {
            int height = child.getHeight();
            if (getHeight() < (height + getPaddingTop() + getPaddingBottom())) {
                return true;
            }
        }

        return false;
    }

    private void scrollToView(View focusView, int direction) {
        // After these two calls, focusRect is in this view's content coordinates, the same space
        // as getScrollY.
        focusView.getDrawingRect(focusRect);
        offsetDescendantRectToMyCoords(focusView, focusRect);
        // ScrollView's own delta to bring the rect on screen; it is used unchanged for directions
        // other than up and down.
        int delta = computeScrollDeltaToGetChildRectOnScreen(focusRect);

        final int childHeight = getHeight();
        // 修正边界
        int scrollYCoord = getScrollY() + childHeight;
        // scrollYCoord is the visible bottom edge in content coordinates, trimmed by the fading
        // edge unless the row reaches the content end; frameMaxBottomDelta is how far down the
        // view can still scroll.
        if (focusRect.bottom < getChildAt(0).getHeight())
            scrollYCoord = scrollYCoord - getVerticalFadingEdgeLength();
        int bottom = getChildAt(0).getBottom();
        final int frameMaxBottomDelta = bottom - scrollYCoord;

        switch (direction) {
            case FOCUS_UP:
                // When the row top lies within scrollLimit of the content top, scroll up a full
                // scrollLimit, never past 0. With a limit of 300, row top 200 and scrollY 150,
                // max(-300, -150) = -150 lands exactly on the top.
                delta = Math.max(focusRect.top < scrollLimit ? -scrollLimit : delta, -getScrollY());
                break;
            case FOCUS_DOWN:
                // When the row bottom lies within scrollLimit of the content end, scroll down a
                // full scrollLimit, capped by what is left. With a limit of 300, content bottom
                // 2000, visible bottom 1800, no fading edge and row bottom 1850, the result is
                // min(300, 200) = 200.
                if (focusRect.bottom > bottom - scrollLimit)
                    delta = scrollLimit;
                delta = Math.min(delta, frameMaxBottomDelta);
                break;
        }

        if (delta != 0) {
            smoothScrollBy(0, delta);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down report the key as handled even at the first or last row, where nothing
        // changes; the listener only hears actual moves.
        boolean result = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (currentPosition-1>=0){
                    setItem(currentPosition-1);
                    if(null != itemSelectedListener){
                        // This runs after setItem, so currentPosition already holds the new index.
                        itemSelectedListener.onItemSelected(currentPosition);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The upper bound is the container's child count, which equals the row count
                // because only rows are added to it.
                if (currentPosition+1<container.getChildCount()){
                    setItem(currentPosition+1);
                    if(null != itemSelectedListener){
                        itemSelectedListener.onItemSelected(currentPosition);
                    }
                }

                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Restyles the rows when this view gains or loses focus, switching the selected row
        // between its focused and its unfocused look.
        setCurrentItem(View.FOCUS_RIGHT);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * A horizontal row holding the title text followed by a small icon, which stays hidden until
     * setIconVisible shows it.
     */
    static class NavigationItem extends LinearLayout {

        private TextView title;
        private View icon;

        public NavigationItem(Context context) {
            super(context);
            init();
        }

        private void init() {
            setOrientation(LinearLayout.HORIZONTAL);
            initTitle();
            initIcon();
        }

        public TextView getTitle() {
            return title;
        }

        public View getIcon() {
            return icon;
        }

        private void initTitle() {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            title = new TextView(getContext());
            title.setPadding(LayoutUtils.INSTANCE.getRealWidth(20), 0, 0, 0);
            title.setTextColor(getResources().getColor(R.color.home_title_normal));
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee forever; it only runs while the row is selected, and
            // updateState only selects a row that is selected in a focused view.
            title.setMarqueeRepeatLimit(-1);
            addView(title, layoutParams);
        }

        private void initIcon() {
            // The icon is 22 by 22 with a top margin of 10, and these params pass through
            // getRealParams before the icon is added.
            LayoutParams layoutParams = new LinearLayout.LayoutParams(22, 22);
            layoutParams.setMargins(0, 10, 0, 0);//左上右下
            icon = new View(getContext());
            icon.setBackgroundResource(R.drawable.bg_rip);
            addView(icon, LayoutUtils.INSTANCE.getRealParams(layoutParams));
            icon.setVisibility(View.GONE);
        }

        public void updateState(boolean hasSelected, boolean hasFocus) {
            // The selected state, which also reaches the title and so starts its marquee, is only
            // set when the row is both selected and focused.
            setSelected(hasSelected && hasFocus);
            if (hasSelected) {
                if (hasFocus) {
                    //获取到焦点的时候，文字颜色使用 home_title_choice
                    title.setTextColor(getResources().getColor(R.color.home_title_choice));
                    setBackgroundResource(R.drawable.bg_navigation_focused);
                } else {
                    // 未获取到焦点的时候，文字颜色使用 home_title_selected(无焦点时，设置选中效果背景)
                    title.setTextColor(getResources().getColor(R.color.home_title_selected));
                    setBackgroundResource(R.drawable.bg_navigation_selected);
                }
            } else {
                // 未选中时，文字颜色为home_title_normal，且背景为透明
                title.setTextColor(getResources().getColor(R.color.home_title_normal));
                setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

}
