/*
 * Lays out three filter rows, each a title, a divider and a FilterRow at fixed positions in a
 * frame, and turns a selection in any row into one SubChoiceEvent carrying the selected tag of all
 * three rows. selectHolder remembers the ids last sent. onItemSelected posts only when the three
 * ids differ from those, and onResultChanged clears them after a failed result for that same set
 * so the user can retry. Rows start empty; setRowTitle fills a row and shows its divider.
 */
package com.lordara.video.search.business.subclass;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.lordara.video.search.data.bean.FilterTagItem;
import com.lordara.video.search.data.event.SubChoiceEvent;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FilterView extends TvFrameLayout implements FilterRow.OnItemSelectedListener {

    /**
     * Sets the size of every array below; the public methods that take a row index ignore it, or
     * return null in getRow, when it is 3 or more.
     */
    private static final int MIN_LINE_COUNT = 3;    // 行数

    public static final int ID_AREA = 0;
    public static final int ID_TAG = 1;
    public static final int ID_YEAR = 2;

    public static final int IDX_FIRST_COL = 0;
    public static final int IDX_SECOND_COL = 1;
    public static final int IDX_THIRD_COL = 2;

    private TextView[] titleViews = new TextView[MIN_LINE_COUNT];
    private View[] dividerViews = new View[MIN_LINE_COUNT];
    private FilterRow[] rowViews = new FilterRow[MIN_LINE_COUNT];

    public FilterView(Context context) {
        super(context);
        initRows();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRows();
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRows();
    }


    /**
     * Rows are stacked 86 units apart starting at 68, giving tops of 68, 154 and 240; titles sit
     * at left 60, dividers at 172 and 15 lower, rows at 210. Selection is reset last so every row
     * starts with no remembered id.
     */
    private void initRows() {
        TextView titleView;
        View dividerView;
        FilterRow filterRow;
        int top = 68;

        for (int i = 0; i < MIN_LINE_COUNT; i++) {
            // 标签左边的标题
            titleView = createTitle(60, top);
            addView(titleView);
            titleViews[i] = titleView;

            // 分隔线
            dividerView = createDivider(2, 30, 172, top);
            addView(dividerView);
            dividerViews[i] = dividerView;

            filterRow = createRow(134, 210, top);
            filterRow.setTag(0);
            filterRow.setItemSelectedListener(this);
            addView(filterRow);
            rowViews[i] = filterRow;

            top += 86;
        }

        resetSelection();
    }

    private TextView createTitle(int leftMargin, int topMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, 60);
        params.setMargins(leftMargin, topMargin, 0, 0);
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
        titleView.setTextColor(Color.argb(179, 255, 255, 255));
        titleView.setLayoutParams(params);
        return titleView;
    }

    /**
     * Dividers start invisible and are shown only when setRowTitle gives their row content.
     */
    private View createDivider(int w, int h, int leftMargin, int topMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.setMargins(leftMargin, topMargin + 15, 0, 0);
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(Color.argb(128, 255, 255, 255));
        dividerView.setLayoutParams(params);
        dividerView.setVisibility(INVISIBLE);
        return dividerView;
    }

    private FilterRow createRow(int firstMargin, int leftMargin, int topMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 70);
        params.setMargins(leftMargin, topMargin, 0, 0);
        FilterRow filterRow = new FilterRow(getContext());
        filterRow.setLayoutParams(params);
        // These sizes go through LayoutUtils scaling, unlike the raw margins set above.
        filterRow.setItemSize(
                LayoutUtils.INSTANCE.getRealWidth(firstMargin),
                LayoutUtils.INSTANCE.getRealWidth(15),
                LayoutUtils.INSTANCE.getRealSize(36));
        return filterRow;
    }

    /**
     * 设置行标题和选项
     */
    public void setRowTitle(int idx, String title, List<FilterRow.FilterRowItem> itemList) {
        // An index past the last row is ignored without any error.
        if (idx < MIN_LINE_COUNT) {
            titleViews[idx].setText(title);
            dividerViews[idx].setVisibility(VISIBLE);
            rowViews[idx].setItemTitle(itemList);
        }
    }

    public void focusChild(int idxRow, int position) {
        if (idxRow < MIN_LINE_COUNT) {
            // position is a child index within the row; nothing gets focus if that child does not
            // exist, for example before items are set.
            View child = rowViews[idxRow].getChildAt(position);
            if (child != null) {
                child.requestFocus();
            }
        }
    }

    /**
     * -1 marks no remembered choice, so the next selection is posted unless a tag id equals -1.
     */
    private void resetSelection() {
        for (int i = 0; i < MIN_LINE_COUNT; i++) {
            selectHolder[i] = -1;
        }
    }

    public void onResultChanged(FilterTagItem area, FilterTagItem tag, FilterTagItem year, boolean isSuccess) {
        // A reset happens only for a failed result whose three ids equal the remembered ones; a
        // failure for an older set, or any success, leaves the memory unchanged, so picking the
        // same set again after a failed request posts again.
        boolean needReset = !isSuccess &&
                (area.id == selectHolder[IDX_FIRST_COL]
                        && tag.id == selectHolder[IDX_SECOND_COL]
                        && year.id == selectHolder[IDX_THIRD_COL]);
        if (needReset) {
            resetSelection();
        }
    }

    /**
     * Ids of the area, tag and year last posted, indexed by the IDX_ constants; although declared
     * here, it is created before any constructor body runs, so initRows can already reset it.
     */
    private int[] selectHolder = new int[MIN_LINE_COUNT];

    /**
     * Every change rereads the selected tag of all three rows. With remembered ids 1, 4, 3 and
     * rows now giving 1, 5, 3, all three ids are saved and one event is posted; selecting 1, 5, 3
     * again only logs.
     */
    @Override
    public void onItemSelected(int idx) {
        FilterTagItem area = getSelectedTag(IDX_FIRST_COL);
        FilterTagItem tag = getSelectedTag(IDX_SECOND_COL);
        FilterTagItem year = getSelectedTag(IDX_THIRD_COL);

        if ((area.id == selectHolder[IDX_FIRST_COL]
                && tag.id == selectHolder[IDX_SECOND_COL]
                && year.id == selectHolder[IDX_THIRD_COL])) {
            LogUtils.log("FilterView", "无需重复请求");
        } else {
            LogUtils.log("FilterView", "开始筛选");
            saveSelected(area.id, IDX_FIRST_COL);
            saveSelected(tag.id, IDX_SECOND_COL);
            saveSelected(year.id, IDX_THIRD_COL);
            EventBus.getDefault().post(new SubChoiceEvent(area, tag, year));
        }
    }

    private void saveSelected(int id, int idx) {
        if (idx < MIN_LINE_COUNT) {
            selectHolder[idx] = id;
        }
    }

    private FilterTagItem getSelectedTag(int idx) {
        // Relies on the row having a selected item whose data is a FilterTagItem, as
        // ChoiceFragment's createRowItem sets it.
        return (FilterTagItem) rowViews[idx].getSelectedItem().getData();
    }

    public FilterRow getRow(int index) {
        return index < MIN_LINE_COUNT ? rowViews[index] : null;
    }
}
