/*
 * Stacks one FilterTagLayout per tag group vertically and turns row events into filter callbacks.
 * addTagGroup stores the group's FilterTagItem list and its row under the same group key. When a
 * row reports focus, the view tracks the active group and reports a change. When a row reports a
 * click, it gathers every group's selected item and requests filtering only if some selection
 * differs from the last one sent.
 */
package com.lordara.video.search.business.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.FilterTagItem;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选内容界面
 */

public class FilterView extends TvLinearLayout {

    SparseArray<FilterTagLayout> tagLayouts = new SparseArray<>();
    private FilterCallback callback;//视图回调
    /**
     * Tag lists are keyed by group in parallel with tagLayouts, so a row's selected index can be
     * mapped back to its item.
     */
    private SparseArray<List<FilterTagItem>> tagItems = new SparseArray<>();
    /**
     * Holds the id of the last tag sent through onFilterChanged for each group, and is used to
     * suppress repeat requests.
     */
    private SparseIntArray lastSelectedIds = new SparseIntArray();
    /**
     * Group whose row last received focus. It starts at 0, so first focusing row 0 raises no
     * onGroupChanged.
     */
    int selectedGroup = 0;

    public FilterView(Context context) {
        super(context);
        init();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private FilterTagLayout createTagLayout(final int group) {
        int w = LinearLayout.LayoutParams.MATCH_PARENT;
        int h = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        // The negative bottom margin lets the next row overlap this one by 10.
        lp.bottomMargin = -10;
        FilterTagLayout layout = new FilterTagLayout(getContext());
        layout.setLayoutParams(lp);
        layout.setItemCallback(new FilterTagLayout.ItemCallback() {
            @Override
            public void onItemFocused(int position, View itemView) {
                // A lost focus arrives as position -1 and is ignored, so selectedGroup changes
                // only when focus lands inside a row.
                if (null != callback && position >= 0) {
                    int oldGroup = selectedGroup;
                    LogUtils.log("FilterView", "oldP: " + oldGroup);
                    LogUtils.log("FilterView", "newP: " + group);
                    if (oldGroup == group) {
                        return;
                    }
                    callback.onGroupChanged(group);
                    selectedGroup = group;
                }
            }

            @Override
            public void onItemClicked(int position, View itemView) {
                boolean shouldReq = false;
                List<FilterTagItem> tagItems = new ArrayList<>();
                // Groups are read by index from 0 to size-1, so this relies on groups having been
                // added with keys 0, 1, 2 and so on.
                for (int i = 0, size = tagLayouts.size(); i < size; i++) {
                    tagItems.add(getSelectedItem(i));
                }
                for (int i = 0; i < tagItems.size(); i++) {
                    FilterTagItem item = tagItems.get(i);
                    // SparseIntArray returns 0 for a missing key, so before any request a tag with
                    // id 0 counts as unchanged. Example: a first click picks id 5 in group 1; 5
                    // differs from 0, so the id is stored and a request is sent. Clicking the same
                    // tag again finds 5 equal and sends nothing.
                    int lastId = lastSelectedIds.get(i);
                    if (item != null && item.id != lastId) {
                        shouldReq = true;
                        lastSelectedIds.put(i, item.id);
                    }
                }
                if (null != callback && shouldReq) {
                    LogUtils.log("FilterView", "开始筛选");
                    // The list holds one entry per group, and an entry is null where
                    // getSelectedItem could not resolve a selection.
                    callback.onFilterChanged(selectedGroup, tagItems);
                } else {
                    LogUtils.log("FilterView", "无需重复筛选");
                }
            }
        });
        return layout;
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public void addTagGroup(int group, List<FilterTagItem> tagGroup) {
        tagItems.put(group, tagGroup);
        FilterTagLayout tagLayout = createTagLayout(group);
        addView(tagLayout);
        tagLayouts.put(group, tagLayout);
        List<View> items = new ArrayList<>();
        for (int i = 0, length = tagGroup.size(); i < length; i++) {
            FilterTagItem tag = tagGroup.get(i);
            Button tagBtn = createTagButton(i, tag.name, length);
            items.add(tagBtn);
        }
        tagLayout.setItems(items);
    }

    private Button createTagButton(int position, String tagName, int groupSize) {
        int w = LinearLayout.LayoutParams.WRAP_CONTENT;
        int h = 90;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        // Only the row's outer ends get a margin of 63, while inner edges use -7, so neighbours
        // overlap by 14. With three buttons the left/right margins are 63/-7, -7/-7 and -7/63.
        lp.leftMargin = position <= 0 ? 63 : -7;
        lp.rightMargin = position + 1 < groupSize ? -7 : 63;
        Button btnTag = new Button(getContext());
        btnTag.setMinWidth(LayoutUtils.INSTANCE.getRealWidth(201));
        btnTag.setLayoutParams(lp);
        String text = " " + tagName + " ";
        btnTag.setText(text);
        btnTag.setTextColor(getResources().getColorStateList(R.color.color_default_btn));
        btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        btnTag.setBackgroundResource(R.drawable.bg_default_focus_btn);
        // Pre-selecting the first button matches FilterTagLayout's initial selectedPosition of 0.
        btnTag.setSelected(position == 0);
        return btnTag;
    }

    public FilterTagItem getSelectedItem(int group) {
        FilterTagItem result = null;
        // The group is bounded by the counts, so it works only for dense keys; with three groups
        // added, group 3 returns null.
        if (group < tagItems.size() && group < tagLayouts.size()) {
            List<FilterTagItem> items = tagItems.get(group);
            FilterTagLayout layout = tagLayouts.get(group);
            int selectedPosition = layout.getSelectedPosition();
            // Guards against a selected index that falls past the end of the stored list.
            if (selectedPosition < items.size()) {
                result = items.get(selectedPosition);
            }
        }
        return result;
    }

    public void focusItem(int group, int position) {
        FilterTagLayout tagGroup = tagLayouts.get(group);

        if (tagGroup != null) {
            // A missing group or a null item leaves focus where it is.
            View item = tagGroup.getItemAt(position);
            if (item != null) {
                item.requestFocus();
            }
        }
    }

    interface FilterCallback {
        void onGroupChanged(int newGroup);

        void onFilterChanged(int selectedGroup, List<FilterTagItem> tagItems);
    }

}
