/*
 * Holds one horizontal row of tag buttons and tracks which one has focus and which one is
 * selected. setItems tags each view with its index and registers this class as that view's focus
 * and click listener. Focus changes update focusedPosition, and clicks update the selected flags
 * and selectedPosition. Both are reported through ItemCallback. Key handling keeps left and right
 * moves inside the row except at its ends.
 */
package com.lordara.video.search.business.filter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.video.search.R;
import com.lordara.video.search.view.HScrollLinearLayout;

import java.util.List;

/**
 * 筛选条件组
 */

public class FilterTagLayout
        extends HScrollLinearLayout
        implements View.OnClickListener,
        View.OnFocusChangeListener {

    private ItemCallback callback;
    /**
     * -1 means no item in this row has focus.
     */
    private int focusedPosition = -1;
    /**
     * Starts at 0 to match FilterView pre-selecting the first button of each group.
     */
    private int selectedPosition = 0;

    public FilterTagLayout(Context context) {
        super(context);
    }

    public void setItemCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public void init() {
        removeAllItems();
    }

    public void setItems(List<View> items) {
        // A null or empty list keeps the current items instead of clearing the row.
        if (items == null || items.isEmpty()) {
            return;
        }
        init();
        for (int i = 0, length = items.size(); i < length; i++) {
            View item = items.get(i);
            // onFocusChange and onClick read this stored index back as the item position.
            item.setTag(R.id.key_item_position, i);
            item.setOnFocusChangeListener(this);
            item.setOnClickListener(this);
            addItem(item, i);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            focusedPosition = (int) view.getTag(R.id.key_item_position);

        } else {
            // Losing focus reports -1 to the callback, which FilterView ignores.
            focusedPosition = -1;
        }
        if (null != callback) {
            callback.onItemFocused(focusedPosition, view);
        }
    }

    @Override
    public void onClick(View clickedItem) {
        for (int i = 0, itemCount = getContainerChildCount(); i < itemCount; i++) {
            View childAt = getItemAt(i);
            // Every child is reset, so exactly the clicked item ends up selected, which makes the
            // row single-choice.
            childAt.setSelected(childAt.equals(clickedItem));
        }
        selectedPosition = (int) clickedItem.getTag(R.id.key_item_position);
        if (null != callback) {
            callback.onItemClicked(selectedPosition, clickedItem);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The parent handles the key first, and executeKeyEvent runs only when the parent returns
        // false. Either result being true consumes the event.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Left and right move the focus to the item on that side (the scroll view's own handling),
        // so focus leaves the row sideways only from its ends. With 4 items, RIGHT at 3 passes
        // through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return focusedPosition > 0 && super.executeKeyEvent(event);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return focusedPosition + 1 < getContainerChildCount() && super.executeKeyEvent(event);
            }
        }
        return false;
    }

    protected interface ItemCallback {
        void onItemFocused(int position, View itemView);

        void onItemClicked(int position, View itemView);
    }

}
