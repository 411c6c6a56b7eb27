/*
 * Builds a row of entries from HistoryDao as SlotView2 children of itemContainer. loadHistory
 * reads at most five entries, buildSlots turns them into Slot positions modeled on the last slot
 * of the fragment model's layout group and places that slot after them, and inflateItems adds one
 * view per slot. Unlike a full rebuild, loadHistory does not remove existing children itself: it
 * runs only when the container has zero or one child, for example after a caller has used
 * removeUnfocusedItems. A child left at index 0 that holds focus passes focus to its counterpart
 * in the new row and is then removed, with the shared DrawableFocusView moved to the new view.
 */
package com.lordara.video.search.business.main.container;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lordara.video.search.R;
import com.lordara.video.search.business.main.MainScrollFrameLayout;
import com.lordara.video.search.business.main.model.FragmentModel;
import com.lordara.video.search.business.main.slot.SlotView2;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.Slot;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryContainer extends TvLinearLayout {
    public MainScrollFrameLayout itemContainer;
    int index = 0;
    FragmentModel fragmentModel;
    private String navigationName;
    private int spacing = 40;
    private ArrayList<SlotView2> items = new ArrayList<>();
    private DrawableFocusView focusView;

    public HistoryContainer(Context context) {
        this(context, null);
    }

    public HistoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_column_common, this);
        itemContainer = (MainScrollFrameLayout) getChildAt(0);
    }

    public void setFragmentModel(FragmentModel fragmentModel) {
        this.fragmentModel = fragmentModel;
    }

    public void loadHistory() {
        if (fragmentModel == null || fragmentModel.layoutGroup == null || fragmentModel.layoutGroup.slots == null || fragmentModel.layoutGroup.slots.isEmpty()) {
            return;
        }
        // Two or more children mean a built row is still present, so this call changes nothing.
        if (itemContainer.getChildCount() > 1) {
            return;
        }
        List<SearchItem> history = new HistoryDao().queryLatest(5);
        int layoutWidth = 5;
        if (history.size() > layoutWidth) {
            history = history.subList(0, layoutWidth);
        }
        ArrayList<Slot> slots = buildSlots(history);
        fragmentModel.layoutGroup.slots.clear();
        fragmentModel.layoutGroup.slots.addAll(slots);
        // Unfocused children are not removed here, so any leftover child sits at index 0 ahead of
        // the new views.
        updateItems(fragmentModel.layoutGroup.slots);
        Log.d("HistoryContainer", "mItemLayout.tSlot : " + slots.size());
    }

    private ArrayList<Slot> buildSlots(List<SearchItem> items) {
        ArrayList<Slot> slots = new ArrayList<>();
        // The trailing slot of the current list serves as template for every item's w, h and y and
        // is reused, not copied, as the last slot of the new list.
        Slot moreSlot = fragmentModel.layoutGroup.slots.get(fragmentModel.layoutGroup.slots.size() - 1);
        if ("record".equals(moreSlot.slotType) && moreSlot.record != null)
            moreSlot.record.tip = !items.isEmpty() ? "全部历史" : "暂无记录";
        int i = 0;
        for (SearchItem item : items) {
            Slot itemSlot = new Slot();
            itemSlot.w = moreSlot.w;
            itemSlot.h = moreSlot.h;
            itemSlot.y = moreSlot.y;
            itemSlot.x = (moreSlot.w + spacing) * i;
            itemSlot.slotType = fragmentModel.groupKey;
            itemSlot.actionType = "common";
            // indexOf compares with equals, so two equal entries both get the id of the first;
            // otherwise ids run 1, 2, 3 in list order.
            itemSlot.id = items.indexOf(item) + 1;
            itemSlot.searchItem = item;
            slots.add(itemSlot);
            i++;
        }
        moreSlot.x = (moreSlot.w + spacing) * i;
        slots.add(moreSlot);
        return slots;
    }

    private void updateItems(List<Slot> slots) {
        Log.d("HistoryContainer", "updateItems : " + slots.size());
        // Taken before inflating, so it refers to the leftover child, or is null on an empty
        // container, and never to a new view.
        SlotView2 oldFocusedView = (SlotView2) itemContainer.getChildAt(0);
        inflateItems(slots);
        //focus
        if (oldFocusedView != null && oldFocusedView.hasFocus()) {
            int position = (int) oldFocusedView.getTag(R.id.slot_position);
            SlotView2 slotView2 = (SlotView2) itemContainer.getChildAt(position + 1);
            // When the old position has no counterpart, focus goes to the last child: with 4
            // children position becomes 2 and child 3, the trailing slot, is chosen.
            if (slotView2 == null) {
                position = itemContainer.getChildCount() - 2;
                slotView2 = (SlotView2) itemContainer.getChildAt(position + 1);
            }
            moveFocusView(slotView2, position);
            slotView2.requestFocus();
        }
        // The old child is removed only after focus has been handed to a new view.
        itemContainer.removeView(oldFocusedView);
    }

    private void moveFocusView(SlotView2 view, int index) {
        Rect rect = new Rect();
        rect.set(0, 0, LayoutUtils.INSTANCE.getRealWidth(view.getSlot().w), LayoutUtils.INSTANCE.getRealHeight(view.getSlot().h));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        rect = view.computeFocusRect(rect);
        // 125 equals the left padding set in inflateItems; with more than two children the slot
        // column is added, e.g. w 300 and index 1 give 125 + 340 = 465 units, scaled by
        // getRealWidth.
        int offsetX = 125;
        if (itemContainer.getChildCount() > 2) {
            offsetX += (view.getSlot().w + spacing) * index;
        }
        rect.offset(LayoutUtils.INSTANCE.getRealWidth(offsetX), 0);
        focusView.setFocusRect(rect);
    }

    private void inflateItems(List<Slot> slots) {
        Log.d("HistoryContainer", "inflateItems : mSlot = " + slots.size());
        // A column at the bottom gets no bottom padding; others use the layout group's space.
        int space = fragmentModel.isColumnBottom ? 0 : fragmentModel.layoutGroup.space;
        itemContainer.setPadding(LayoutUtils.INSTANCE.getRealWidth(125), 0, 0, LayoutUtils.INSTANCE.getRealHeight(space));
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            SlotView2 view = createItem(slot, i);
            // Only item views are collected; the trailing slot's view, the last one, is left out.
            if (i != slots.size() - 1) {
                items.add(view);
            }
        }
    }

    private SlotView2 createItem(Slot slot, int i) {
        SlotView2 itemView = new SlotView2(getContext());
        // updateItems reads this tag on the next rebuild to find the matching new view.
        itemView.setTag(R.id.slot_position, i);
        itemView.bind(navigationName, fragmentModel.parentName, fragmentModel.columnName, fragmentModel.coverId, slot);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slot.w, slot.h);
        params.leftMargin = slot.x;
        params.topMargin = slot.y;
        itemContainer.addView(itemView, params);
        return itemView;
    }

    public void setNavigationName(String name) {
        this.navigationName = name;
    }

    /**
     * 移除没有焦点的item
     */
    public void removeUnfocusedItems() {
        ArrayList<SlotView2> removedItem = new ArrayList<SlotView2>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            SlotView2 child = (SlotView2) itemContainer.getChildAt(i);
            Log.d("ABBCC", "History : " + i + " - " + child.hasFocus());
            // hasFocus, as in the log line, also covers a descendant holding focus. Such a child
            // is therefore kept.
            if (!child.hasFocus()) {
                removedItem.add(child);
            }
        }
        if (!removedItem.isEmpty()) {
            for (SlotView2 view : removedItem) {
                itemContainer.removeView(view);
            }
        }
    }

    public void setMainFragmentFocusView(DrawableFocusView focusView) {
        this.focusView = focusView;
    }
}
