/*
 * Cover-flow widget for subject items that owns one CoverFlowAdapter and relays each card's focus
 * changes to an ItemFocusChangeListener. The first non-empty setData creates the adapter, attaches
 * it and starts the selection far from index 0 so the wrapping list can scroll left as well as
 * right. Later calls only swap the adapter's items.
 */
package com.lordara.video.search.business.subject.coverflow;

import android.content.Context;
import android.view.View;

import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.view.coverflow.CoverFlow;

import java.util.List;

public class CoverFlowView extends CoverFlow implements CoverFlowAdapter.ItemFocusListener{

    private CoverFlowAdapter coverFlowAdapter;
    private int reflectHeight;
    private ItemFocusChangeListener focusChangeListener;

    public CoverFlowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // A maximum rotation of 0 keeps the cards flat.
        setMaxRotation(0);
    }

    /**
     * Only takes effect before the first setData, because the value is handed to the adapter's
     * constructor there.
     */
    public void setReflectHeight(int reflect) {
        this.reflectHeight = reflect;
    }

    public void setData(List<SubjectItem> items) {
        if (items != null && !items.isEmpty()) {
            LogUtils.log("CoverFlowView", "setData: " + CoverFlowView.this.toString());
            if (coverFlowAdapter == null) {
                coverFlowAdapter = new CoverFlowAdapter(getContext(), items, reflectHeight);
                coverFlowAdapter.setItemFocusListener(this);
                setAdapter(coverFlowAdapter);
                // A multiple of the list size always maps to item 0: with 5 items the selection is
                // 500, 500 % 5 = 0, and there are 500 positions to its left.
                setSelection(items.size() * 100);
            } else {
                coverFlowAdapter.setItems(items);
            }
        }
    }

    /**
     * Needs setData to have created the adapter first; position may be any raw gallery position.
     */
    public SubjectItem getSubjectItem(int position) {
        return (SubjectItem) coverFlowAdapter.getItem(position);
    }

    @Override
    public void onFocusChanged(View itemView, int position, boolean hasFocus) {
        LogUtils.log("CoverFlowView", "onItemFocusChange: " + position);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(itemView, position, hasFocus);
        }
    }

    public void setItemFocusChangeListener(ItemFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public interface ItemFocusChangeListener {
        void onFocusChanged(View itemView, int position, boolean hasFocus);
    }
}
