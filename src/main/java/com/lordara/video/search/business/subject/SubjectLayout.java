/*
 * Base class for the subject content layouts. bindData stores the style and passes the items to
 * the subclass's renderItems. Item clicks and focus changes go to a Callback, which the activity
 * sets before binding data.
 */
package com.lordara.video.search.business.subject;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lordara.video.search.data.bean.SubjectItem;
import com.zalnotix.tvlayout.TvFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SubjectLayout extends TvFrameLayout {

    protected String type;
    protected List<SubjectItem> items = new ArrayList<>();
    protected Callback callback;

    public SubjectLayout(Context context) {
        super(context);
    }

    /**
     * The default does nothing; a subclass that shows a title overrides it.
     */
    protected void setTitle(String title) {

    }

    /**
     * 设置数据
     */
    protected void bindData(String type, List<SubjectItem> items) {

        // The style is stored even when items is null. In that case the previous items stay and
        // nothing is rendered again.
        this.type = type;

        if (items != null) {
            this.items = items;
            renderItems(items);
        }
    }

    protected abstract void renderItems(List<SubjectItem> items);

    protected void setOnScreenCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns null until bindData has run; the activity compares this value with landscape_custom
     * on each item focus.
     */
    protected String getType() {
        return type;
    }

    public interface Callback {

        void onItemClick(View view, SubjectItem item);

        void onItemFocused(Rect focusRect, View view, SubjectItem item);
    }
}
