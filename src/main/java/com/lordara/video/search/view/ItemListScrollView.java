/*
 * A vertical list of views for a TV remote. setItems puts the caller's views into an inner
 * vertical layout, tags each view with its index, and registers this scroll view as its click and
 * focus listener. A focus change updates currentPosition and marks only the focused item as
 * selected, then passes the item and its index to every focus listener; clicks reach the click
 * listeners the same way. The normal scroll view handles keys first. Only D-pad up at the first
 * item and D-pad down at the last are then swallowed, so focus cannot leave the list at its ends.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordara.video.search.R;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ItemListScrollView extends TVScrollView implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds the views given to setItems, in the same order as contentLayout's children;
     * handleKeyNavigation uses its size to find the last index.
     */
    public List<View> items = new ArrayList<>();

    private List<OnItemFocusChangeListener> itemFocusListeners = new ArrayList<>();
    private List<OnItemClickListener> itemClickListeners = new ArrayList<>();

    private TvLinearLayout contentLayout;
    private int currentPosition = 0;

    public ItemListScrollView(Context context) {
        super(context);
        initScrollView();
    }

    private void initScrollView() {
        //ScrollView 自己的属性设置
        setVerticalScrollBarEnabled(false);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout = new TvLinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, layoutParams);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        if (listener != null)
            itemFocusListeners.add(listener);
    }

    /**
     * Listeners accumulate and are never removed.
     */
    public void addOnItemClickListener(OnItemClickListener clickListener) {
        if (clickListener != null)
            itemClickListeners.add(clickListener);
    }

    /**
     * Replaces every item. A focusPosition at or past the list size skips the selection step and
     * leaves currentPosition at its old value.
     */
    public void setItems(List<View> items, int focusPosition) {
        final int childCount = contentLayout.getChildCount();
        final int maxCount = items.size();

        this.items.clear();
        this.items.addAll(items);

        if(childCount > 0){
            contentLayout.removeAllViews();
        }

        for (int i = 0; i < maxCount; i++) {
            View v = items.get(i);
            // onClick and onFocusChange read this tag back, so a view only works with those
            // callbacks if it was added through this method.
            v.setTag(R.id.list_item_view_position, i);
            v.setOnClickListener(this);
            v.setOnFocusChangeListener(this);
            contentLayout.addView(v, i);
        }

        if (focusPosition < items.size()) {
            currentPosition = focusPosition;
            for (int i = 0; i < maxCount; i++) {
                items.get(i).setSelected(i == focusPosition);
            }
            // Passes hasFocus false: currentPosition and the selection are already set above, so
            // this call only tells the focus listeners the starting index without changing them
            // again.
            onFocusChange(items.get(focusPosition), false);
        }
    }

    public View getItemView(int index) {
        return contentLayout.getChildAt(index);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // handleKeyNavigation runs only when the scroll view and its children did not consume the
        // key.
        return super.dispatchKeyEvent(event) || handleKeyNavigation(event);
    }

    // Consumes up/down at the first/last item so focus stays in the list
    private boolean handleKeyNavigation(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // With three items, up is swallowed at position 0 and down at position 2;
                    // returning true marks the event as consumed.
                    if (currentPosition <= 0)
                        return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (currentPosition >= items.size() - 1)
                        return true;
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListeners != null && itemClickListeners.size() > 0) {
            // Every item view must carry the index tag that setItems sets.
            int position = (int) v.getTag(R.id.list_item_view_position);
            for (OnItemClickListener listener :
                    itemClickListeners) {
                listener.onItemClick(v, position);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int position = (int) view.getTag(R.id.list_item_view_position);
        // Losing focus leaves currentPosition alone, so it keeps pointing at the last focused
        // item.
        if (hasFocus) {
            currentPosition = position;
            // Clearing the selection on every other child leaves exactly one selected item.
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View v = contentLayout.getChildAt(i);
                v.setSelected(view.equals(v));
            }
        }

        if (itemFocusListeners != null && itemFocusListeners.size() > 0) {
            for (OnItemFocusChangeListener listener : itemFocusListeners) {
                listener.onItemFocusChanged(view, hasFocus, position);
            }
        }
    }

    public interface OnItemFocusChangeListener {
        void onItemFocusChanged(View view, boolean hasFocus, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
