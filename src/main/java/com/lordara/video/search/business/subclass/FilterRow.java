/*
 * A horizontal row of focusable text options for the channel filter panel. setItemTitle rebuilds
 * one TextView per FilterRowItem, styled from that item's colours, backgrounds and padding plus
 * the row's width, spacing and text size, and then selects option 0. Because of this, setItemSize
 * only takes effect if it is called before setItemTitle. The selection is a single index that
 * updateSelection mirrors onto the children's selected state: a click moves it and notifies the
 * listener, while setSelectedPosition moves it silently. dispatchKeyEvent consumes left on the
 * first option and right on the last.
 */
package com.lordara.video.search.business.subclass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of filter options (area, tag or year) in the channel filter panel. Each option is a
 * focusable text item; OK on an option makes it the row's selected option and tells the listener.
 * setSelectedPosition marks an option selected without telling the listener.
 */
public class FilterRow extends LinearLayout implements View.OnClickListener {

    private final List<FilterRowItem> items = new ArrayList<>();
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Reset to 0 by every setItemTitle, so it is 0 even on an empty row; getSelectedItem checks it
     * against the size for that reason.
     */
    private int selectedPosition = 0;

    /**
     * Minimum width of an option, the space between options and the text size, in real pixels.
     */
    private int itemWidth = 0;
    private int itemSpacing = 0;
    /**
     * Default of 36, used until setItemSize; applied in pixels (COMPLEX_UNIT_PX).
     */
    private int textSize = 36;

    public FilterRow(Context context) {
        this(context, null);
    }

    public FilterRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Turning off clipping of children and padding lets an option draw beyond the row's bounds
        // without being cut off.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * These values are read only when option views are built, so a change affects the next
     * setItemTitle, not the views already shown.
     */
    public void setItemSize(int itemWidth, int itemSpacing, int textSize) {
        this.itemWidth = itemWidth;
        this.itemSpacing = itemSpacing;
        this.textSize = textSize;
    }

    /**
     * Replaces the options of this row. The first option starts selected.
     */
    public void setItemTitle(List<FilterRowItem> itemList) {
        removeAllViews();
        items.clear();
        selectedPosition = 0;
        // A null list leaves the row empty, with selectedPosition at 0 and no option behind it.
        if (itemList == null) return;
        items.addAll(itemList);
        for (int i = 0; i < items.size(); i++) {
            TextView itemView = createItemView(items.get(i));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Spacing goes only between options: 3 options get two left margins of itemSpacing.
            if (i > 0) lp.leftMargin = itemSpacing;
            addView(itemView, lp);
        }
        // Marks option 0 selected, if there is one, now that the views exist.
        updateSelection();
    }

    private TextView createItemView(FilterRowItem item) {
        TextView itemView = new TextView(getContext());
        itemView.setText(item.title);
        itemView.setGravity(item.gravity);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        itemView.setMinWidth(itemWidth);
        itemView.setPadding(item.paddingLeft, item.paddingTop, item.paddingRight, item.paddingBottom);
        // ColorStateList uses the first state set that matches, so focus wins over selected and
        // the empty set is the fallback. A focused option that is also selected shows
        // focusedColor.
        itemView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_selected}, {}},
                new int[]{item.focusedColor, item.selectedColor, item.normalColor}));
        Drawable background = createStateDrawable(item.normalRes, item.selectedRes, item.focusedRes);
        if (background != null) itemView.setBackground(background);
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        return itemView;
    }

    private Drawable createStateDrawable(int normalRes, int selectedRes, int focusedRes) {
        // With all three ids 0, no drawable is built and the TextView keeps its default
        // background.
        if (normalRes == 0 && selectedRes == 0 && focusedRes == 0) return null;
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable also picks the first matching entry, so focused goes before selected
        // and the stateless normal entry goes last; any entry added after the empty state set
        // would never match.
        if (focusedRes != 0) {
            drawable.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(focusedRes));
        }
        if (selectedRes != 0) {
            drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectedRes));
        }
        if (normalRes != 0) {
            drawable.addState(new int[]{}, getResources().getDrawable(normalRes));
        }
        return drawable;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions, including every position on an empty row, are ignored: the old
        // selection stays and the listener is not called.
        if (position < 0 || position >= items.size()) return;
        selectedPosition = position;
        updateSelection();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The selected option, or null while the row has none.
     */
    public FilterRowItem getSelectedItem() {
        // Only the upper bound needs checking, because selectedPosition never goes negative:
        // setSelectedPosition rejects negatives and onClick returns on -1.
        return selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the child at selectedPosition gets the selected state and all others lose it,
            // so the selected colour and background show on one option at a time.
            getChildAt(i).setSelected(i == selectedPosition);
        }
    }

    @Override
    public void onClick(View v) {
        // A child's index is its option index, because setItemTitle adds one child per item in
        // list order. -1 means the view is not a child of this row.
        int position = indexOfChild(v);
        if (position < 0) return;
        selectedPosition = position;
        updateSelection();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(position);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focus leaves the row sideways only from its ends.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focused = findFocus();
            // indexOfChild gives an index only for a direct child; if findFocus returns null, the
            // row itself or a deeper view, position stays -1 and the key goes to normal dispatch.
            int position = focused == null ? -1 : indexOfChild(focused);
            if (position >= 0) {
                // Returning true consumes the key, so focus stays put: with 5 options, right on
                // index 4 is swallowed. Only ACTION_DOWN is checked; the matching ACTION_UP still
                // goes to super.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) return true;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && position == getChildCount() - 1) return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnItemSelectedListener {
        /**
         * @param idx position of the option that was picked
         */
        void onItemSelected(int idx);
    }

    /**
     * One option of a row: its text, look per state (normal, selected, focused) and the data it
     * stands for.
     */
    public static class FilterRowItem {
        private String title;
        private int gravity = Gravity.CENTER;
        /**
         * White at alpha 179 of 255, about 70% opacity, for options that are neither focused nor
         * selected.
         */
        private int normalColor = Color.argb(179, 255, 255, 255);
        private int selectedColor = Color.WHITE;
        private int focusedColor = Color.WHITE;
        /**
         * Drawable resource ids for each state; 0 means that state has no drawable.
         */
        private int normalRes;
        private int selectedRes;
        private int focusedRes;
        /**
         * Pixel padding, passed unchanged to the option's TextView.setPadding.
         */
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        /**
         * Caller's own payload for this option; FilterRow stores it but never reads it.
         */
        private Object data;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setTextColors(int normalColor, int selectedColor, int focusedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.focusedColor = focusedColor;
        }

        /**
         * Background drawables per state; 0 leaves that state without one.
         */
        public void setItemBackground(int normalRes, int selectedRes, int focusedRes) {
            this.normalRes = normalRes;
            this.selectedRes = selectedRes;
            this.focusedRes = focusedRes;
        }

        /**
         * Icons used in the children's channel in place of the item backgrounds; 0 leaves that
         * state without one.
         */
        public void setChildIcons(int normalIcon, int selectedIcon, int focusedIcon) {
            // Icons and backgrounds share the same three fields, so whichever of the two setters
            // runs last wins.
            setItemBackground(normalIcon, selectedIcon, focusedIcon);
        }

        public void setPadding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }
}
