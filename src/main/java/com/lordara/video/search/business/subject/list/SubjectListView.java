/*
 * Horizontal, focus-driven row of subject cards inside a SubjectLayout. The constructor calls
 * setupList, which builds a FocusRecyclerView with a LandscapeSubjectAdapter and registers this
 * view for its click and focus events. renderItems replaces the adapter's contents. Clicks and
 * focus gains look up items by adapter position in the inherited items list and pass them to the
 * callback; on focus the card is also scaled and tempRect, the card's expected bounds, is computed
 * for onItemFocused.
 */
package com.lordara.video.search.business.subject.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.LinearLayoutManager;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter.OnItemClickListener;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter.OnItemFocusListener;
import com.lordara.video.search.business.subject.SubjectLayout;
import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.utils.AnimationUtils2;

import java.util.List;

public class SubjectListView extends SubjectLayout implements OnItemClickListener, OnItemFocusListener {

    private LandscapeSubjectAdapter landscapeAdapter;
    private FocusRecyclerView recyclerView;
    /**
     * Read by this class's setupList after these initializers have run; a subclass override runs
     * before the subclass's own fields are initialised.
     */
    protected boolean showMask = true;
    protected int paddingHorizontal = 60;
    protected int paddingTop = 570;
    protected int itemWidth = 292;
    protected int itemHeight = 408;

    /**
     * Reused for every focus event and passed to the callback as is, so a receiver's reference
     * changes on the next focus.
     */
    private Rect tempRect = new Rect();

    public SubjectListView(Context context) {
        super(context);
        setupList();
    }

    @Override
    protected void renderItems(List<SubjectItem> items) {
        landscapeAdapter.replaceAll(items);
    }

    protected void setupList() {
        initRecyclerView(paddingHorizontal, paddingTop, itemWidth, itemHeight, showMask);
    }

    protected void initRecyclerView(int padding, int paddingTop, int itemWidth, int itemHeight, boolean showMask) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 0, false);
        recyclerView = new FocusRecyclerView(getContext(), manager, 0);
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setPadding(padding, paddingTop, padding, 0);
        recyclerView.setMargins(15,0);
        // Lets cards draw into the padding, for example when scaled up on focus.
        recyclerView.setClipToPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(recyclerView, params);

        landscapeAdapter = new LandscapeSubjectAdapter(getContext(), itemWidth, itemHeight, showMask);
        landscapeAdapter.setOnItemFocusListener(this);
        landscapeAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(landscapeAdapter);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Negative positions are skipped before items.get.
        if (callback != null && position >= 0) {
            callback.onItemClick(itemView, items.get(position));
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        return false;
    }

    @Override
    public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
        // Runs on both gain and loss, scaling to 1.1 and back.
        AnimationUtils2.animateScaleOvershoot(itemView, hasFocus, 1.1f);
        if (hasFocus && position >= 0) {
            adjustFocusRect(itemView, position);
            if (callback != null) {
                callback.onItemFocused(tempRect, itemView, items.get(position));
            }
        }
    }

    private void adjustFocusRect(View childView, int pos) {
        // Bounds of the focused item in this view's coordinates, grown by 5% and shifted by the pending scroll
        tempRect.setEmpty();
        childView.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(childView, tempRect);

        // Scroll the recycler will still apply; subtracted at the end so the rect matches where
        // the card ends up.
        int offset = recyclerView.getPendingScrollX();
        int paddingStart = recyclerView.getPaddingLeft();
        // Near either end the left padding corrects the offset: minus for the first three
        // positions, plus for the last three. With 4 items, positions 1 and 2 fall in both ranges
        // and the two corrections cancel.
        if (offset != 0 && pos < 3) {
            offset -= paddingStart;
        }
        int itemCount = landscapeAdapter.getItemCount();
        if (offset != 0 && pos >= itemCount - 3) {
            offset += paddingStart;
        }

        // Grows the rect by 5% on each side: a 292x408 card gives dw 14 and dh 20, so 320x448.
        int dw = (int) (tempRect.width() * 0.05);
        int dh = (int) (tempRect.height() * 0.05);
        tempRect.set(tempRect.left - dw,
                tempRect.top - dh,
                tempRect.right + dw,
                tempRect.bottom + dh);
        // Shifts by this view's left padding minus the pending scroll and by its top padding; with
        // 0 padding and an offset of 100 the rect moves 100 px left.
        tempRect.offset(getPaddingLeft() - offset, getPaddingTop());
    }

}
