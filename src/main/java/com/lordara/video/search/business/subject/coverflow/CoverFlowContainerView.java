/*
 * Hosts a CoverFlowView along the bottom of a SubjectLayout and turns its click and focus events
 * into calls on the layout's callback. renderItems hands subject lists straight to the cover flow.
 * Clicks and focus gains look up the SubjectItem by the raw gallery position, which the adapter
 * wraps modulo the list size.
 */
package com.lordara.video.search.business.subject.coverflow;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lordara.video.search.business.subject.SubjectLayout;
import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.utils.LayoutUtils;

import java.util.List;

public class CoverFlowContainerView extends SubjectLayout
        implements CoverFlowView.ItemFocusChangeListener, AdapterView.OnItemClickListener {

    private CoverFlowView coverFlowView;
    public CoverFlowContainerView(Context context) {
        super(context);
        initCoverFlow();
    }

    /**
     * Filled from the first focused card's on-screen bounds and then reused for every later focus;
     * it is never recomputed.
     */
    private Rect visibleRect = new Rect();
    private void initCoverFlow() {
        coverFlowView = new CoverFlowView(getContext());
        // Negative spacing makes neighbouring cards overlap by 150 scaled units.
        coverFlowView.setSpacing(LayoutUtils.INSTANCE.getRealSize(-150));
        coverFlowView.setOnItemClickListener(this);
        coverFlowView.setItemFocusChangeListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // Raw pixel margins, unlike the spacing, are not passed through LayoutUtils.
        params.setMargins(180, 0, 180, 50);
        addView(coverFlowView, params);
    }

    @Override
    protected void renderItems(List<SubjectItem> items) {
        coverFlowView.setData(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callback != null) {
            callback.onItemClick(view, coverFlowView.getSubjectItem(position));
        }
    }

    @Override
    public void onFocusChanged(View itemView, int position, boolean hasFocus) {
        // Focus loss triggers no callback.
        if (hasFocus) {
            if (visibleRect.isEmpty()) {
                itemView.getGlobalVisibleRect(visibleRect);
            }
            if (callback != null) {
                // A copy is passed so the callback cannot change the cached rectangle.
                Rect rect = new Rect(visibleRect);
                callback.onItemFocused(rect, null, coverFlowView.getSubjectItem(position));
            }
        }
    }
}
