/*
 * Builds a vertically scrolling screen of slot views, each placed at a fixed position, from a list
 * of layout groups. Each item's slots are offset by a running top value, so items stack downwards
 * with fixed gaps between them. While adding views it tracks the slot nearest the top-left corner
 * in topLeftView. Every slot uses this layout as its click and focus listener, and focus changes
 * are passed to views that implement FocusStateListener.
 */
package com.lordara.video.search.business.subclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lordara.video.search.business.slot.view.SlotView;
import com.lordara.video.search.data.bean.LayoutItem;
import com.lordara.video.search.data.bean.LayoutList;
import com.lordara.video.search.data.bean.OldSlot;
import com.lordara.video.search.view.VScrollFrameLayout;
import com.lordara.video.search.view.focus.FocusStateListener;

import java.util.List;

public class ScreenLayout extends VScrollFrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Set during addItemSlots to the slot whose left and top margins are both no greater than the
     * smallest seen so far; stays null until a slot qualifies.
     */
    public View topLeftView = null;
    private int minLeft = Integer.MAX_VALUE;
    private int minTop = Integer.MAX_VALUE;

    public ScreenLayout(Context context) {
        super(context);
        initScroller();
    }

    public ScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        // Turning off clipping lets a child draw past its own bounds and the padding, for example
        // when it is enlarged on focus.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setData(List<LayoutList> layoutItems) {
        removeAllViews();
        // Reset the minima so the top-left search starts over for the new data.
        minLeft = Integer.MAX_VALUE;
        minTop = Integer.MAX_VALUE;
        if (layoutItems == null || layoutItems.size() <= 0) {
            return;
        }

        // Example: two items with h=200 and h=150 in the first list place their slots from top 10
        // and 240; the next list then starts at 420+10=430.
        int top = 0;
        int margin_h = 30;
        int margin_list = 10;
        for (LayoutList list : layoutItems) {
            top += margin_list;
            for (LayoutItem item : list.items) {
                addItemSlots(item, top);
                top += item.h + margin_h;
            }
        }
    }

    /**
     * Turns one item's slots into SlotViews sized w×h, with x as the left margin and y+baseTop as
     * the top margin, so slot coordinates are relative to their item.
     */
    private void addItemSlots(LayoutItem item, int baseTop) {
        for (int i = 0; i < item.slots.size(); i++) {
            OldSlot slot = item.slots.get(i);

            SlotView view = new SlotView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slot.w, slot.h);
            params.leftMargin = slot.x;
            params.topMargin = slot.y + baseTop;

            addView(view, i, params);

            // Both margins must be at or below the current minima, so a slot further left but
            // lower does not replace the holder. With current (100,50), a slot at (80,60) is
            // skipped, and an equal position lets the later slot win.
            if (minLeft >= params.leftMargin && minTop >= params.topMargin) {
                minLeft = params.leftMargin;
                minTop = params.topMargin;
                topLeftView = view;
            }

            view.bindSlot(slot);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof SlotView)) return;

        SlotView slotView = (SlotView) v;
        if (!slotView.isValidSlot()) return;

        OldSlot slot = slotView.getSlot();
        if (slot == null) return;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof FocusStateListener) {
            ((FocusStateListener) v).onFocusStateChanged(hasFocus);
            // Bringing the focused slot to the front makes it draw above overlapping neighbours;
            // this works because clipping was disabled in initScroller.
            v.bringToFront();
        }
    }

}
