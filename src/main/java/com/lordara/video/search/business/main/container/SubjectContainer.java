/*
 * Lays out entries from CollectDao in up to two rows of four cells inside itemContainer.
 * loadSubjects fetches at most seven entries, buildSlots places them in a grid modeled on the last
 * slot of the fragment model's layout group and puts that slot in the next free cell, and
 * inflateItems adds one SlotView2 per slot. The first row's y is kept in baseY, because the reused
 * trailing slot's own y changes when it moves to the second row. A child left at index 0 that
 * holds focus hands focus to the new view at its position before being removed, and the shared
 * DrawableFocusView is moved there on a posted callback.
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
import com.lordara.video.search.database.CollectDao;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SubjectContainer extends TvLinearLayout {
    public MainScrollFrameLayout itemContainer;
    int index = 0;
    FragmentModel fragmentModel;
    private String navigationName;
    private int spacing = 40;
    private ArrayList<SlotView2> items = new ArrayList<>();
    private DrawableFocusView focusView;
    /**
     * Holds -1 until the first buildSlots copies the template's y; later loads reuse it, since the
     * same trailing slot may by then sit in the second row and no longer give the first row's y.
     */
    private int baseY = -1;

    public SubjectContainer(Context context) {
        this(context, null);
    }

    public SubjectContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_column_common, this);
        itemContainer = (MainScrollFrameLayout) getChildAt(0);
    }

    public void setFragmentModel(FragmentModel fragmentModel) {
        this.fragmentModel = fragmentModel;
    }

    public void loadSubjects() {
        if (fragmentModel == null || fragmentModel.layoutGroup == null || fragmentModel.layoutGroup.slots == null || fragmentModel.layoutGroup.slots.isEmpty()) {
            return;
        }
        // A built grid, more than one child, is left untouched; only an empty container or a
        // single leftover child is rebuilt.
        if (itemContainer.getChildCount() > 1) {
            return;
        }
        // Seven entries fill four cells of the first row and three of the second, leaving the
        // fourth cell of the second row for the trailing slot.
        List<SearchItem> subjects = new CollectDao().getCollectsLimit(7);
        int layoutWidth = 7;
        if (subjects.size() > layoutWidth) {
            subjects = subjects.subList(0, layoutWidth);
        }
        ArrayList<Slot> slots = buildSlots(subjects);
        fragmentModel.layoutGroup.slots.clear();
        fragmentModel.layoutGroup.slots.addAll(slots);
        updateItems(fragmentModel.layoutGroup.slots);
        Log.d("SubjectContainer", "mItemLayout.tSlot : " + slots.size());
    }

    private ArrayList<Slot> buildSlots(List<SearchItem> items) {
        ArrayList<Slot> slots = new ArrayList<>();
        // The last slot is the template for size and is reused as the final slot of the new list.
        Slot moreSlot = fragmentModel.layoutGroup.slots.get(fragmentModel.layoutGroup.slots.size() - 1);
        if ("record".equals(moreSlot.slotType) && moreSlot.record != null)
            moreSlot.record.tip = !items.isEmpty() ? "全部专题" : "暂无记录";
        if (baseY == -1) {
            baseY = moreSlot.y;
        }
        for (int i = 0; i < items.size(); i++) {
            SearchItem item = items.get(i);
            Slot itemSlot = new Slot();
            itemSlot.w = moreSlot.w;
            itemSlot.h = moreSlot.h;
            itemSlot.y = baseY;
            itemSlot.x = (moreSlot.w + spacing) * i;
            // items after the fourth go to a second row
            if (i > 3) {
                itemSlot.y = baseY + moreSlot.h + spacing;
                itemSlot.x = i % 4 * (moreSlot.w + spacing);
            }
            itemSlot.slotType = fragmentModel.groupKey;
            itemSlot.actionType = "common";
            itemSlot.id = items.indexOf(item) + 1;
            itemSlot.searchItem = item;
            slots.add(itemSlot);
        }
        // The trailing slot takes the next free cell: 7 items put it at column 7 % 4 = 3, x 1020,
        // on the second row; 4 items at x 0 on the second row; 3 items at x 1020 on the first row.
        if (items.size() > 3) {
            moreSlot.y = baseY + moreSlot.h + spacing;
            moreSlot.x = items.size() % 4 * (moreSlot.w + spacing);
        } else {
            moreSlot.y = baseY;
            moreSlot.x = items.size() * (moreSlot.w + spacing);
        }
        slots.add(moreSlot);
        return slots;
    }

    private void updateItems(List<Slot> slots) {
        Log.d("SubjectContainer", "updateItems : " + slots.size());
        SlotView2 oldFocusedView = (SlotView2) itemContainer.getChildAt(0);
        inflateItems(slots);
        //focus
        if (oldFocusedView != null && oldFocusedView.hasFocus()) {
            int position = (int) oldFocusedView.getTag(R.id.slot_position);
            // New views come after the leftover child, so slot position p is child p + 1.
            SlotView2 slotView2 = (SlotView2) itemContainer.getChildAt(position + 1);
            if (slotView2 == null) {
                // For a shorter grid the last child, the trailing slot, is used: 3 children give
                // position 1 and child 2.
                position = itemContainer.getChildCount() - 2;
                slotView2 = (SlotView2) itemContainer.getChildAt(position + 1);
            }
            moveFocusView(slotView2, position);
            slotView2.requestFocus();
        }
        itemContainer.removeView(oldFocusedView);
    }

    private void moveFocusView(SlotView2 view, int i) {
        // Posted, so the location and focus rect are read after the current main-thread work, once
        // the just-added view can have been laid out; the view's own screen location is used
        // without extra offset.
        post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                rect.set(0, 0, LayoutUtils.INSTANCE.getRealWidth(view.getSlot().w), LayoutUtils.INSTANCE.getRealHeight(view.getSlot().h));
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                rect.offset(location[0], location[1]);
                rect = view.computeFocusRect(rect);
                focusView.setFocusRect(rect);
            }
        });
    }

    private void inflateItems(List<Slot> slots) {
        Log.d("SubjectContainer", "inflateItems : mSlot = " + slots.size());
        // Bottom padding is zero for a column at the bottom, otherwise the layout group's space.
        int space = fragmentModel.isColumnBottom ? 0 : fragmentModel.layoutGroup.space;
        itemContainer.setPadding(LayoutUtils.INSTANCE.getRealWidth(125), 0, 0, LayoutUtils.INSTANCE.getRealHeight(space));
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            SlotView2 view = createItem(slot, i);
            // The trailing slot's view, the last one, is not added to items.
            if (i != slots.size() - 1) {
                items.add(view);
            }
        }
    }

    private SlotView2 createItem(Slot slot, int i) {
        SlotView2 itemView = new SlotView2(getContext());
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
        // Children are gathered first and removed after the loop, because removing during it would
        // shift indices and skip children.
        ArrayList<SlotView2> removedItem = new ArrayList<SlotView2>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            // Each child is cast to SlotView2, so the container has to hold only such views.
            SlotView2 child = (SlotView2) itemContainer.getChildAt(i);
            Log.d("ABBCC", "Sibject : " + i + " - " + child.hasFocus());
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
