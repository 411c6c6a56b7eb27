/*
 * Hosts a filter dialog whose three FilterView rows hold the areas, tags and years of a
 * FilterTagsResp. newInstance packs the response and the last chosen ids into arguments, and
 * onCreate unpacks them and registers on the EventBus. onCreateDialog inflates the layout and
 * binds the rows at once if tags were given; otherwise it shows the loading view until an
 * UpdateFilterTagEvent brings them. FilterResultEvent is handed to the FilterView so that it can
 * forget a failed choice, and onDestroy unregisters from the bus.
 */
package com.lordara.video.search.business.subclass;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvRelativeLayout;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.FilterTagItem;
import com.lordara.video.search.data.FilterTagsResp;
import com.lordara.video.search.data.event.FilterResultEvent;
import com.lordara.video.search.data.event.UpdateFilterTagEvent;
import com.lordara.video.search.utils.LayoutUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFragment extends DialogFragment {

    @Bind(R.id.parent)
    TvRelativeLayout mParentView;   //筛选父布局
    @Bind(R.id.filter_parent)
    View mFilterParentView;
    @Bind(R.id.filter)
    FilterView mFilterView;     //筛选view
    @Bind(R.id.loading)
    View mLoadingView;

    private FilterTagsResp filterTags;
    private int lastArea;
    private int lastTag;
    private int lastYear;
    private boolean isChild = false;

    /**
     * The argument keys must match the ones read in onCreate, spelling included; the last* values
     * are tag ids, not positions, and bindFilterRow matches them against each item's id.
     */
    public static ChoiceFragment newInstance(FilterTagsResp tagsResp, int lastArea, int lastTag, int lastYear, boolean isChild) {
        final ChoiceFragment fragment = new ChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_TAGS", tagsResp);
        bundle.putInt("KEY_LAST_ARE", lastArea);
        bundle.putInt("KEY_LAST_TAG", lastTag);
        bundle.putInt("KEY_LAST_YEAR", lastYear);
        bundle.putBoolean("KEY_IS_CHILD", isChild);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        filterTags = bundle.getParcelable("KEY_TAGS");
        lastArea = bundle.getInt("KEY_LAST_ARE");
        lastTag = bundle.getInt("KEY_LAST_TAG");
        lastYear = bundle.getInt("KEY_LAST_YEAR");
        isChild = bundle.getBoolean("KEY_IS_CHILD");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views are bound against the inflated content before setContentView so that the
        // child-mode background and the tag binding below can use them.
        Dialog dialog = new Dialog(getActivity(), R.style.manageStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().
                getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_choice, null);
        ButterKnife.bind(this, contentView);
        if (isChild) {
            mFilterParentView.setBackgroundResource(R.drawable.bg_sub_child_filter);
        }
        dialog.setContentView(contentView);

        // On back, the panel slides down by one screen height (1080 times the layout ratio) over
        // 500 ms and stays there; returning false lets the dialog's own back handling still run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Animation slideDown = new TranslateAnimation(
                            0,
                            0,
                            0,
                            1080 * LayoutRadio.RADIO_HEIGHT
                    );
                    slideDown.setDuration(500);
                    slideDown.setFillAfter(true);
                    mParentView.startAnimation(slideDown);
                    mParentView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                return false;
            }
        });

        // Without tags, the loading view stays until an UpdateFilterTagEvent supplies them.
        mLoadingView.setVisibility(filterTags == null ? View.VISIBLE : View.GONE);
        if (filterTags != null) {
            bindTags(filterTags);
        }
        return dialog;
    }

    /**
     * Runs on the posting thread and touches views, so the event has to be posted from the UI
     * thread; a null response only hides the loading view.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onEvent(UpdateFilterTagEvent event) {
        mLoadingView.setVisibility(View.GONE);
        if (event.mTagsResp != null) {
            bindTags(event.mTagsResp);
        }
    }

    /**
     * Forwards each filter result so FilterView can clear its remembered selection when the
     * matching request failed.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onEvent(FilterResultEvent event) {
        mFilterView.onResultChanged(event.area, event.tag, event.year, event.isSuccess);
    }

    /**
     * Fills the three rows, preselects the last ids, and then puts focus on the first item of the
     * first row.
     */
    private void bindTags(FilterTagsResp filterTags) {
        bindFilterRow(filterTags.getAreas(),
                FilterView.ID_AREA,
                getResources().getString(R.string.sub_area),
                lastArea);
        bindFilterRow(filterTags.getTags(),
                FilterView.ID_TAG,
                getResources().getString(R.string.sub_type),
                lastTag);
        bindFilterRow(filterTags.getYears(),
                FilterView.ID_YEAR,
                getResources().getString(R.string.sub_year),
                lastYear);

        //焦点落到地区上
        mFilterView.focusChild(FilterView.IDX_FIRST_COL, 0);
    }

    /**
     * Builds one item per tag and finds the position whose id equals selectedId: with ids 3, 7 and
     * 9 and selectedId 7, the position is 1. If no id matches, position 0 is used; if several
     * match, the last one wins. An empty list gives an empty row with position 0.
     */
    private void bindFilterRow(List<FilterTagItem> itemList, int rowIdx, String rowTitle, int selectedId) {
        List<FilterRow.FilterRowItem> rowItems = new ArrayList<>();
        int selectedPos = 0;
        FilterRow.FilterRowItem rowItem;
        for (int i = 0; i < itemList.size(); i++) {
            FilterTagItem item = itemList.get(i);
            rowItem = createRowItem(item.name, item);
            rowItems.add(rowItem);

            if (item.id == selectedId) {
                selectedPos = i;
            }
        }
        mFilterView.setRowTitle(rowIdx, rowTitle, rowItems);

        // getRow returns null for an index past the row count, so a selection is set only on a
        // real row.
        FilterRow filterRow = mFilterView.getRow(rowIdx);
        if (filterRow != null) {
            filterRow.setSelectedPosition(selectedPos);
        }
    }

    /**
     * new一个FilterRowItem
     */
    private FilterRow.FilterRowItem createRowItem(String title, Object data) {
        FilterRow.FilterRowItem item = new FilterRow.FilterRowItem();
        item.setTitle(title);
        item.setGravity(Gravity.CENTER);

        // Child mode uses white text in all three colour states plus icons; normal mode uses state
        // backgrounds and 3 units of vertical padding scaled by LayoutUtils.
        if (isChild) {
            item.setTextColors(Color.WHITE, Color.WHITE, Color.WHITE);

            item.setChildIcons(
                    0,
                    R.drawable.ic_sub_child_nav_selected,
                    R.drawable.ic_sub_child_nav_focus);
        } else {
            item.setItemBackground(0, R.drawable.bg_filter_item_selected, R.drawable.bg_filter_item_focused);
            item.setPadding(0, LayoutUtils.INSTANCE.getRealHeight(3), 0, LayoutUtils.INSTANCE.getRealHeight(3));
        }


        // The FilterTagItem is attached so that FilterView can read the chosen tag back from the
        // row.
        item.setData(data);
        return item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
