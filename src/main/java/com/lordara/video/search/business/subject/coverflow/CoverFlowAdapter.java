/*
 * Feeds the cover-flow gallery an endless, wrapping run of subject cards. getCount reports
 * Integer.MAX_VALUE whenever there are items, and getItem, getItemId and getView reduce the
 * gallery position modulo the list size, so position 7 on a three-item list shows item 1. Each
 * card view is inflated once, resized for the gallery and given a cached ViewHolder in its tag.
 * Every bind reattaches a focus listener that passes the raw gallery position to the
 * ItemFocusListener, hides the dim mask and toggles the title marquee.
 */
package com.lordara.video.search.business.subject.coverflow;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends BaseAdapter {

    private Context context;
    private List<SubjectItem> items = new ArrayList<>();
    private int reflectHeight = 0;
    private ItemFocusListener focusListener;

    /**
     * A null list keeps the empty ArrayList, so getCount returns 0 instead of throwing.
     */
    CoverFlowAdapter(Context context, List<SubjectItem> items, int reflect) {
        this.context = context;
        this.reflectHeight = reflect;
        if (items != null) {
            this.items = items;
        }
    }

    public void setItemFocusListener(ItemFocusListener listener) {
        focusListener = listener;
    }

    /**
     * Null or empty lists are ignored and the previous items stay shown, so once items is
     * non-empty it stays non-empty, which the modulo arithmetic below depends on.
     */
    public void setItems(List<SubjectItem> subjects) {
        if (subjects != null && !subjects.isEmpty()) {
            items = subjects;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list keeps the gallery from asking for positions, since
        // position % 0 would throw ArithmeticException.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index, so wrapped positions that show the same item share an id.
        return position % items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_subject_landscape, parent, false);
            // Passing parent to inflate lets the root's layout attributes produce params, which
            // are then resized to the scaled 365x510 design size.
            Gallery.LayoutParams lpDefault = (Gallery.LayoutParams) itemView.getLayoutParams();
            if (lpDefault != null) {
                lpDefault.width = LayoutUtils.INSTANCE.getRealWidth(365);
                lpDefault.height = LayoutUtils.INSTANCE.getRealHeight(510);
                itemView.setLayoutParams(lpDefault);
            }
            // Only newly inflated views get a holder; recycled convertViews reuse the one already
            // in their tag.
            itemView.setTag(new ViewHolder(itemView));
        }

        final ViewHolder holder = (ViewHolder) itemView.getTag();
        int index = position % items.size();
        final SubjectItem item = items.get(index);
        if (item != null) {
            String url = item.getThumb();
            GlideUtils.getRequestManager(context).load(url).dontAnimate().into(holder.itemImage);

            String title = item.title;
            // Falls back to videoname when title is null or empty.
            String titleValue = TextUtils.isEmpty(title) ? item.videoname : title;
            holder.itemTitle.setText(titleValue);
            holder.itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(48));
        }
        // Replaced on every bind so the captured position is the current one, not the position the
        // recycled view was first built for.
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChanged(v, position, hasFocus);
                }
                TextViewUtils.setMarqueeText(holder.itemTitle, hasFocus);
                // The mask dims unfocused cards and is hidden on the focused one.
                holder.maskView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }
        });
        return itemView;
    }

    static class ViewHolder {
        @Bind(R.id.image)
        ImageView itemImage;
        @Bind(R.id.mask)
        View maskView;
        @Bind(R.id.title)
        TextView itemTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * position is the raw gallery position, not an index into items; map it through getItem.
     */
    public interface ItemFocusListener {
        void onFocusChanged(View itemView, int position, boolean hasFocus);
    }
}
