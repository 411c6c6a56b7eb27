/*
 * Keeps its own list of preview entries, which setItems refills from the caller's list and then
 * notifies. Each row is a single TextView whose size and padding come from LayoutUtils when the
 * row is first built. Only the text changes when a row is reused. The row id is the entry's own id
 * rather than its position.
 */
package com.lordara.video.search.business.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordara.video.search.data.bean.PrevItem;
import com.lordara.video.search.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the layout preview list: one line per previewable layout, its time and its name.
 */
public class LayoutPrevAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned list: setItems copies the caller's entries into it, so later changes to the caller's
     * list do not show until setItems is called again.
     */
    private final List<PrevItem> items = new ArrayList<>();

    public LayoutPrevAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the given items.
     */
    public void setItems(List<PrevItem> list) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PrevItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item itself, not from its position in the list.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled TextView keeps its size, gravity and padding, and only its text is reset
        // below; those are set once, when a row is created.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 30 and 70 are converted by LayoutUtils before use, and the text size is then applied
            // in raw pixels (COMPLEX_UNIT_PX).
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealHeight(30));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setFocusable(false);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutUtils.INSTANCE.getRealHeight(70)));
            textView.setPadding(LayoutUtils.INSTANCE.getRealWidth(30), 0, LayoutUtils.INSTANCE.getRealWidth(30), 0);
        }
        PrevItem item = items.get(position);
        // Two spaces separate time and name; for example, time "10:00" and name "Home" show as
        // "10:00  Home".
        textView.setText(item.getTime() + "  " + item.getName());
        return textView;
    }
}
