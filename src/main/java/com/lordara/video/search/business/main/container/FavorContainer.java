/*
 * Builds a row of entries from CollectionDao as SlotView2 children of itemContainer. loadFavorites
 * reads at most five entries, buildSlots turns them into Slot positions sized after the last slot
 * of the fragment model's layout group and puts that slot at the row's end, and inflateItems adds
 * one view per slot. Children without focus are removed first. A child that keeps focus stays as
 * child 0 while the new views are added, then updateItems gives focus to the new view at the same
 * position, moves the shared DrawableFocusView there and removes the old child. moveFocusView uses
 * focusView without a null check, so setMainFragmentFocusView has to be called before a load can
 * move focus.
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
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FavorContainer extends TvLinearLayout {
    public MainScrollFrameLayout itemContainer;
    int index = 0;
    FragmentModel fragmentModel;
    private DrawableFocusView focusView;
    private String navigationName;
    private int spacing = 40;

    public FavorContainer(Context context) {
        this(context, null);
    }

    public FavorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_column_common, this);
        itemContainer = (MainScrollFrameLayout) getChildAt(0);
    }

    public void setFragmentModel(FragmentModel fragmentModel) {
        this.fragmentModel = fragmentModel;
    }

    public void loadFavorites() {
        // Without at least one slot in the layout group there is no template to size items from,
        // so nothing is loaded.
        if (fragmentModel == null || fragmentModel.layoutGroup == null || fragmentModel.layoutGroup.slots == null || fragmentModel.layoutGroup.slots.isEmpty()) {
            return;
        }
        // More than one child means the row is already built, so a repeated call leaves it as it
        // is; with zero or one child the row is rebuilt.
        if (itemContainer.getChildCount() > 1) {
            return;
        }
        // The list is also cut to five, so the row never holds more than five items plus the
        // trailing slot.
        List<SearchItem> collections = new CollectionDao().queryLatest(5);
        int layoutWidth = 5;
        if (collections.size() > layoutWidth) {
            collections = collections.subList(0, layoutWidth);
        }
        ArrayList<Slot> slots = buildSlots(collections);
        // The model's list is refilled in place with the reused trailing slot last, so the next
        // load finds the same template at the end.
        fragmentModel.layoutGroup.slots.clear();
        fragmentModel.layoutGroup.slots.addAll(slots);
        removeUnfocusedItems();
        updateItems(fragmentModel.layoutGroup.slots);
        Log.d("FavorContainer", "mItemLayout.tSlot : " + slots.size());
    }

    private ArrayList<Slot> buildSlots(List<SearchItem> items) {
        ArrayList<Slot> slots = new ArrayList<>();
        // This last slot gives w, h and y to every item slot and is itself moved behind the items.
        Slot moreSlot = fragmentModel.layoutGroup.slots.get(fragmentModel.layoutGroup.slots.size() - 1);
        if ("record".equals(moreSlot.slotType) && moreSlot.record != null)
            moreSlot.record.tip = !items.isEmpty() ? "全部收藏" : "暂无记录";
        int i = 0;
        for (SearchItem item : items) {
            Slot itemSlot = new Slot();
            itemSlot.w = moreSlot.w;
            itemSlot.h = moreSlot.h;
            itemSlot.y = moreSlot.y;
            // Items sit side by side from x 0: with w 300 and spacing 40, three items get x 0, 340
            // and 680.
            itemSlot.x = (moreSlot.w + spacing) * i;
            itemSlot.slotType = fragmentModel.groupKey;
            itemSlot.actionType = "common";
            itemSlot.id = items.indexOf(item) + 1;
            itemSlot.searchItem = item;
            slots.add(itemSlot);
            i++;
        }
        // Continuing the example, the trailing slot lands at x 1020; with no items it goes to x 0.
        moreSlot.x = (moreSlot.w + spacing) * i;
        slots.add(moreSlot);
        return slots;
    }

    private void updateItems(List<Slot> slots) {
        Log.d("FavorContainer", "updateItems : " + slots.size());
        SlotView2 oldFocusedView = (SlotView2) itemContainer.getChildAt(0);
        inflateItems(slots);
        //focus
        if (oldFocusedView != null && oldFocusedView.hasFocus()) {
            // New views follow the old one, so the new view for slot position p is child p + 1;
            // focus held at position 2 moves to child 3.
            int position = (int) oldFocusedView.getTag(R.id.slot_position);
            SlotView2 slotView2 = (SlotView2) itemContainer.getChildAt(position + 1);
            // If the new row is shorter, the last child, the trailing slot, is taken: with 2 new
            // slots there are 3 children, so position becomes 1 and child 2 is used.
            if (slotView2 == null) {
                position = itemContainer.getChildCount() - 2;
                slotView2 = (SlotView2) itemContainer.getChildAt(position + 1);
            }
            moveFocusView(slotView2, position);
            slotView2.requestFocus();
        }
        itemContainer.removeView(oldFocusedView);
    }

    private void moveFocusView(SlotView2 view, int index) {
        Rect rect = new Rect();
        rect.set(0, 0, LayoutUtils.INSTANCE.getRealWidth(view.getSlot().w), LayoutUtils.INSTANCE.getRealHeight(view.getSlot().h));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        rect = view.computeFocusRect(rect);
        // The frame is shifted by the 125-unit left padding and, when more than the old view and
        // one slot are present, by the column of index: with w 300 and index 2 that is 125 + 680 =
        // 805 units before scaling.
        int offsetX = 125;
        if (itemContainer.getChildCount() > 2) {
            offsetX += (view.getSlot().w + spacing) * index;
        }
        rect.offset(LayoutUtils.INSTANCE.getRealWidth(offsetX), 0);
        focusView.setFocusRect(rect);
    }

    private void inflateItems(List<Slot> slots) {
        Log.d("FavorContainer", "inflateItems : mSlot = " + slots.size());
        int space = fragmentModel.isColumnBottom ? 0 : fragmentModel.layoutGroup.space;
        itemContainer.setPadding(LayoutUtils.INSTANCE.getRealWidth(125), 0, 0, LayoutUtils.INSTANCE.getRealHeight(space));
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            createItem(slot, i);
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
        // Views are collected first and removed afterwards, because removing inside the loop would
        // shift indices and skip children.
        ArrayList<SlotView2> removedItem = new ArrayList<SlotView2>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            SlotView2 child = (SlotView2) itemContainer.getChildAt(i);
            Log.d("ABBCC", "Favor : " + i + " - " + child.hasFocus());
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
