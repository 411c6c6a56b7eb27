/*
 * Hosts the landscape adapter in a FocusRecyclerView and exposes it as a SubjectDataView. setData
 * hands non-empty lists to the adapter, and getItem reads back through the adapter's wrapping
 * index.
 */
package com.lordara.video.search.business.subject.landscape;

import android.content.Context;

import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.LinearLayoutManager;
import com.lordara.video.search.business.subject.SubjectDataView;
import com.lordara.video.search.data.SubjectItem;

import java.util.List;

public class LandScapeScreenView extends FocusRecyclerView implements SubjectDataView {
    private LandScapeAdapter adapter;

    public LandScapeScreenView(Context context, LinearLayoutManager layoutManager) {
        super(context, layoutManager, 0);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new LandScapeAdapter(getContext());
        setAdapter(adapter);
    }

    @Override
    public void setData(List<SubjectItem> datas) {
        // This check repeats the adapter's own, so empty or null input leaves the current items
        // shown.
        if (datas != null && !datas.isEmpty()) {
            adapter.setItems(datas);
        }
    }

    @Override
    public SubjectItem getItem(int index) {
        return adapter.getItem(index);
    }

    public LandScapeAdapter getScapeAdapter() {
        return adapter;
    }
}
