/*
 * Turns a growing list of FragmentModel rows into RecyclerView rows and records, per holder,
 * whether its last bind was full. onBindViewHolder picks the bind path from the scroll state and
 * stores it in fullyBound; notifyItemRange and notifyScrollItemChange later rebind rows that are
 * not fully bound. The refresh methods reload the history, favourites and topics rows, but only
 * those currently attached. requestFocusFromNav moves focus down from the navigation bar by
 * horizontal distance, and every slot shares keyGate, which swallows D-pad keys while the
 * FocusGate reports a lock. Rows bound before setFocusView or setLoop keep the old values until
 * they are bound again.
 */
package com.lordara.video.search.business.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.business.main.container.FavorContainer;
import com.lordara.video.search.business.main.container.HistoryContainer;
import com.lordara.video.search.business.main.container.SubjectContainer;
import com.lordara.video.search.business.main.model.FragmentModel;
import com.lordara.video.search.business.main.slot.SlotView2;
import com.lordara.video.search.data.bean.HeadCoverFlow;
import com.lordara.video.search.data.bean.Slot;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.view.banner.BannerAdapter;
import com.lordara.video.search.view.banner.BannerView;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one home page, one FragmentModel per row. viewType -100 is the cover flow banner, -99 a
 * column title, -98 a separator, -96/-95/-94 the history/favourites/topics rows, and any other
 * value a layout group whose slots are placed by their x, y, w and h.
 * <p>
 * Rows bound while the list scrolls take the light recycle path of SlotView2 (no image loads);
 * notifyItemRange then binds the rows around the visible range in full once the list is idle.
 */
public class MainAdapter2 extends RecyclerView.Adapter<MainAdapter2.RowHolder> {

    /**
     * Any view type not listed here falls to the default branch of both switches, so a new fixed
     * row kind needs a constant and a case in onCreateViewHolder and in onBindViewHolder.
     */
    private static final int TYPE_COVER_FLOW = -100;
    private static final int TYPE_TITLE = -99;
    private static final int TYPE_DIVIDER = -98;
    private static final int TYPE_HISTORY = -96;
    private static final int TYPE_FAVOR = -95;
    private static final int TYPE_SUBJECT = -94;

    /**
     * Left padding of every row, in layout pixels (the same as the history/favourites rows).
     */
    private static final int ROW_PADDING_LEFT = 125;

    /**
     * Name of the navigation tab this page belongs to; it is passed to every slot and container at
     * bind time.
     */
    private final String navigationName;
    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * Rows in display order; only appendModels changes this list, and nothing here removes rows.
     */
    private final List<FragmentModel> models = new ArrayList<>();

    private DrawableFocusView focusView;
    /**
     * Read in bindCoverFlow, so a change reaches the banner only when the cover flow row is next
     * bound.
     */
    private boolean loop;
    /**
     * Read by keyGate on every key event; while it is null, focus is never treated as locked.
     */
    private FocusGate focusGate;

    public MainAdapter2(String navigationName, Context context, RecyclerView recyclerView) {
        this.navigationName = navigationName;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Tells whether focus may move now; while it is locked (the list is scrolling) D-pad keys on
     * the slots are swallowed.
     */
    public interface FocusGate {
        boolean isFocusLocked();
    }

    public void setFocusView(DrawableFocusView focusView) {
        this.focusView = focusView;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setFocusGate(FocusGate focusGate) {
        this.focusGate = focusGate;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void appendModels(List<FragmentModel> list) {
        if (list == null || list.isEmpty()) return;
        // New rows take positions start to start+n-1; for example, 10 rows plus 3 appended
        // notifies an insert at 10 with count 3.
        int start = models.size();
        models.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public FragmentModel getModel(int position) {
        return position >= 0 && position < models.size() ? models.get(position) : null;
    }

    public void notifyModelChanged(FragmentModel model) {
        // indexOf matches by equals, and only the first matching row is refreshed.
        int index = models.indexOf(model);
        if (index >= 0) {
            notifyScrollItemChange(index);
        }
    }

    public void notifyScrollItemChange(int position) {
        // Clearing the flag before the asynchronous rebind makes a notifyItemRange call in between
        // treat this row as needing a full bind too.
        RowHolder holder = (RowHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) holder.fullyBound = false;
        notifyItemChanged(position);
    }

    /**
     * Binds in full the rows from..to (both inclusive, clipped to the list) that so far only took
     * the recycle path.
     */
    public void notifyItemRange(int from, int to) {
        int start = Math.max(0, from);
        // On an empty list end is -1, so the loop does not run; for example, from -2 and to 50
        // with 20 rows walks positions 0 to 19.
        int end = Math.min(models.size() - 1, to);
        for (int position = start; position <= end; position++) {
            RowHolder holder = (RowHolder) recyclerView.findViewHolderForAdapterPosition(position);
            // A position with no holder (not laid out) is notified as well; only rows already
            // bound in full are skipped.
            if (holder == null || !holder.fullyBound) {
                notifyItemChanged(position);
            }
        }
    }

    public void refreshHistory() {
        // Only attached rows are reloaded; a row off screen reloads on its next bind, which runs
        // the same two calls.
        for (RowHolder holder : attachedHolders()) {
            if (holder.itemView instanceof HistoryContainer) {
                HistoryContainer container = (HistoryContainer) holder.itemView;
                container.removeUnfocusedItems();
                container.loadHistory();
            }
        }
    }

    public void refreshFavor() {
        for (RowHolder holder : attachedHolders()) {
            if (holder.itemView instanceof FavorContainer) {
                FavorContainer container = (FavorContainer) holder.itemView;
                container.removeUnfocusedItems();
                container.loadFavorites();
            }
        }
    }

    public void refreshSubject() {
        for (RowHolder holder : attachedHolders()) {
            if (holder.itemView instanceof SubjectContainer) {
                SubjectContainer container = (SubjectContainer) holder.itemView;
                container.removeUnfocusedItems();
                container.loadSubjects();
            }
        }
    }

    /**
     * The banner of the cover flow row, or null while that row is not on screen.
     */
    public BannerView getBannerView(RecyclerView rv) {
        if (rv == null) return null;
        // Holders are pooled per view type and the banner is set only in bindCoverFlow, so only
        // cover flow rows ever match here.
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
            if (holder instanceof RowHolder && ((RowHolder) holder).banner != null) {
                return ((RowHolder) holder).banner;
            }
        }
        return null;
    }

    /**
     * Moves focus from the navigation bar into the first row on screen, to the slot nearest below
     * the focused navigation item.
     */
    public void requestFocusFromNav(View navItemView) {
        if (recyclerView.getChildCount() == 0) return;
        View row = null;
        // The first attached child with anything focusable inside is taken, which passes over
        // title and separator rows that have no focusable content.
        for (int i = 0; i < recyclerView.getChildCount() && row == null; i++) {
            View child = recyclerView.getChildAt(i);
            if (hasFocusable(child)) row = child;
        }
        if (row == null) return;

        // MIN_VALUE means no navigation item was given; in that case the first focusable of the
        // row is taken.
        int navCenter = Integer.MIN_VALUE;
        if (navItemView != null) {
            int[] location = new int[2];
            navItemView.getLocationOnScreen(location);
            navCenter = location[0] + navItemView.getWidth() / 2;
        }
        ArrayList<View> focusables = new ArrayList<>();
        row.addFocusables(focusables, View.FOCUS_DOWN);
        View target = null;
        int bestDistance = Integer.MAX_VALUE;
        for (View view : focusables) {
            if (navCenter == Integer.MIN_VALUE) {
                target = view;
                break;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Distance between horizontal centres on screen; for example, a nav centre at 400 and
            // slots centred at 300 and 520 give 100 and 120, so the first slot wins, and ties keep
            // the earlier focusable.
            int distance = Math.abs(location[0] + view.getWidth() / 2 - navCenter);
            if (distance < bestDistance) {
                bestDistance = distance;
                target = view;
            }
        }
        if (target != null) target.requestFocus();
    }

    private boolean hasFocusable(View view) {
        // Searches the whole subtree, so a row qualifies through focusable slots even when the row
        // view itself is not focusable.
        ArrayList<View> focusables = new ArrayList<>();
        view.addFocusables(focusables, View.FOCUS_DOWN);
        return !focusables.isEmpty();
    }

    private List<RowHolder> attachedHolders() {
        List<RowHolder> holders = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof RowHolder) holders.add((RowHolder) holder);
        }
        return holders;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by this value, so rows of different kinds never share a
        // holder.
        return models.get(position).viewType;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case TYPE_TITLE: {
                TextView title = new TextView(context);
                title.setTextColor(0xFFFFFFFF);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealHeight(36));
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setPadding(LayoutUtils.INSTANCE.getRealWidth(ROW_PADDING_LEFT), LayoutUtils.INSTANCE.getRealHeight(20),
                        0, LayoutUtils.INSTANCE.getRealHeight(20));
                itemView = title;
                break;
            }
            case TYPE_DIVIDER:
                itemView = new View(context);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        LayoutUtils.INSTANCE.getRealHeight(40)));
                // Returns early so the WRAP_CONTENT params set below do not replace the fixed
                // 40-unit height.
                return new RowHolder(itemView);
            case TYPE_HISTORY:
                itemView = new HistoryContainer(context);
                break;
            case TYPE_FAVOR:
                itemView = new FavorContainer(context);
                break;
            case TYPE_SUBJECT:
                itemView = new SubjectContainer(context);
                break;
            // The cover flow row (-100) is also built here; bindCoverFlow adds its banner on the
            // first bind.
            default: {
                TvFrameLayout row = new TvFrameLayout(context);
                row.setClipChildren(false);
                row.setClipToPadding(false);
                itemView = row;
                break;
            }
        }
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        FragmentModel model = models.get(position);
        // While the list scrolls only the light recycle path runs; notifyItemRange binds in full.
        boolean full = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        holder.fullyBound = full;
        switch (model.viewType) {
            case TYPE_TITLE:
                ((TextView) holder.itemView).setText(model.showTitle);
                break;
            case TYPE_DIVIDER:
                break;
            case TYPE_HISTORY: {
                HistoryContainer container = (HistoryContainer) holder.itemView;
                container.setNavigationName(navigationName);
                container.setFragmentModel(model);
                container.setMainFragmentFocusView(focusView);
                container.removeUnfocusedItems();
                container.loadHistory();
                break;
            }
            case TYPE_FAVOR: {
                FavorContainer container = (FavorContainer) holder.itemView;
                container.setNavigationName(navigationName);
                container.setFragmentModel(model);
                container.setMainFragmentFocusView(focusView);
                container.removeUnfocusedItems();
                container.loadFavorites();
                break;
            }
            case TYPE_SUBJECT: {
                SubjectContainer container = (SubjectContainer) holder.itemView;
                container.setNavigationName(navigationName);
                container.setFragmentModel(model);
                container.setMainFragmentFocusView(focusView);
                container.removeUnfocusedItems();
                container.loadSubjects();
                break;
            }
            case TYPE_COVER_FLOW:
                bindCoverFlow(holder, model);
                break;
            default:
                bindGroup(holder, model, full);
                break;
        }
    }

    private void bindCoverFlow(RowHolder holder, final FragmentModel model) {
        final HeadCoverFlow coverFlow = model.coverFlow;
        TvFrameLayout row = (TvFrameLayout) holder.itemView;
        // The banner is built once per holder and reused across binds, keeping the width and
        // height of the coverFlow it was first built for.
        if (holder.banner == null) {
            row.removeAllViews();
            holder.banner = new BannerView(context);
            holder.banner.setClipChildren(false);
            holder.banner.setFocusable(true);
            row.addView(holder.banner, new FrameLayout.LayoutParams(coverFlow.w, coverFlow.h));
            row.setPadding(LayoutUtils.INSTANCE.getRealWidth(ROW_PADDING_LEFT), 0, 0, 0);
        }
        if (coverFlow == null || coverFlow.slots == null || coverFlow.slots.isEmpty()) return;
        final List<Slot> slots = coverFlow.slots;
        holder.banner.bindItems(slots.size(), new BannerAdapter.ItemViewProvider() {
            @Override
            public View createView(int position) {
                // The banner may ask for positions past the slot count, so the index wraps; for
                // example, position 7 with 3 slots shows slot 1.
                int index = position % slots.size();
                SlotView2 slotView = new SlotView2(context);
                slotView.setTag(R.id.slot_position, index);
                slotView.bind(navigationName, coverFlow.pname, model.columnName, coverFlow.id, slots.get(index));
                slotView.setOnKeyListener(keyGate);
                return slotView;
            }
        });
        // Whether the banner advances by itself depends on loop; 5000 is the loop delay handed to
        // the banner.
        holder.banner.setLoopConfig(5000, true);
        holder.banner.setLoopEnabled(loop);
    }

    private void bindGroup(RowHolder holder, FragmentModel model, boolean full) {
        TvFrameLayout row = (TvFrameLayout) holder.itemView;
        // A group with no slots shows an empty row, and the views from a previous model are
        // dropped.
        if (model.layoutGroup == null || model.layoutGroup.slots == null) {
            row.removeAllViews();
            return;
        }
        List<Slot> slots = model.layoutGroup.slots;
        // The slot views are kept while the row shows the same number of slots; otherwise rebuilt.
        if (row.getChildCount() != slots.size()) {
            row.removeAllViews();
            for (int i = 0; i < slots.size(); i++) {
                SlotView2 slotView = new SlotView2(context);
                slotView.setOnKeyListener(keyGate);
                // The 0 by 0 params are replaced in the loop below with each slot's own size and
                // margins.
                row.addView(slotView, new FrameLayout.LayoutParams(0, 0));
            }
        }
        // The last group of a column gets no bottom gap; otherwise the group's space, converted by
        // LayoutUtils, becomes the row's bottom padding.
        int space = model.isColumnBottom ? 0 : model.layoutGroup.space;
        row.setPadding(LayoutUtils.INSTANCE.getRealWidth(ROW_PADDING_LEFT), 0, 0, LayoutUtils.INSTANCE.getRealHeight(space));
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            SlotView2 slotView = (SlotView2) row.getChildAt(i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slot.w, slot.h);
            params.leftMargin = slot.x;
            params.topMargin = slot.y;
            slotView.setLayoutParams(params);
            // Each slot's index within the row is stored under slot_position, also on rebinds
            // where the view is reused.
            slotView.setTag(R.id.slot_position, i);
            if (full) {
                slotView.bind(navigationName, model.parentName, model.columnName, model.coverId, slot);
            } else {
                // The light path passes only the navigation and parent names, not the column name
                // or cover id.
                slotView.bindNoExtra(navigationName, model.parentName, slot);
            }
        }
    }

    private final View.OnKeyListener keyGate = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false leaves the key to normal focus handling; true consumes it, so focus
            // stays put while the gate is locked.
            if (focusGate == null || !focusGate.isFocusLocked()) return false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Only the four arrows are swallowed; OK, Back and every other key still reach
                    // the slot.
                    return true;
                default:
                    return false;
            }
        }
    };

    @Override
    public void onViewRecycled(RowHolder holder) {
        super.onViewRecycled(holder);
        // A reused holder counts as not fully bound until a bind runs with the list idle.
        holder.fullyBound = false;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Set only for cover flow rows and kept for the holder's lifetime; getBannerView finds the
         * banner through it.
         */
        BannerView banner;
        /**
         * True when the last bind ran with the list idle, so the full bind path was taken.
         */
        boolean fullyBound;

        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
