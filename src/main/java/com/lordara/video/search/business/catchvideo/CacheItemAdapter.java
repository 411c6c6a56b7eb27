/*
 * Binds tracked-show items into fixed-size grid cells. setTrackList replaces the rows and records
 * whether their episodes are already out. bindItem loads the thumbnail, shows a corner badge
 * chosen by item type, and writes the title and episode line. onItemFocusChange switches both text
 * lines between marquee scrolling and end truncation. The isUpdated flag is shared by every row,
 * so setTrackList must set it before rows are bound.
 */
package com.lordara.video.search.business.catchvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.recycler.RecyclerViewHolder;
import com.lordara.video.search.data.bean.TrackItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

import java.util.List;

/**
 * Catch Item 数据适配
 *
 */
class CacheItemAdapter extends BaseRecyclerAdapter<TrackItem> {

    private Context mContext;
    /**
     * Picks the prefix of every row's episode line; CatchActivity.loadTab sets it per tab.
     */
    private boolean isUpdated = false;

    CacheItemAdapter(Context context) {
        mContext = context;
    }

    public void setTrackList(List<TrackItem> items, boolean isUpdated) {
        this.isUpdated = isUpdated;
        // A null list keeps the current rows, but the flag has already changed and applies when
        // they are next bound.
        if (items != null) {
            super.replaceAll(items);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_cache_item;
    }

    @Override
    protected int getFixedWidth() {
        // Cell width and height handed to the base adapter, 260 by 366.
        return 260;
    }

    @Override
    protected int getFixedHeight() {
        return 366;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, TrackItem item, int position) {
        ImageView image = (ImageView) holder.findView(R.id.image);
        ImageView label = (ImageView) holder.findView(R.id.label);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView msg = (TextView) holder.findView(R.id.msg);

        if (item != null) {
            GlideUtils.getRequestManager(mContext)
                    .load(item.getThumb())
                    .placeholder(createPlaceholder())
                    .dontAnimate()
                    .into(image);
            // CatchActivity.buildTitles sets the type: 2 collected, 1 in history, 0 otherwise;
            // only types 1 and 2 show a badge.
            int type= item.getItemType();
            switch (type) {
                case 1:
                    label.setVisibility(View.VISIBLE);
                    label.setImageResource(R.mipmap.ic_cache_item_history);
                    break;
                case 2:
                    label.setVisibility(View.VISIBLE);
                    label.setImageResource(R.mipmap.ic_cache_item_collected);
                    break;
                default:
                    label.setVisibility(View.GONE);
                    break;
            }
            title.setText(item.getName());
            int begin = item.getBegin();
            int end = item.getEnd();
            // Begin 5 and end 5 give the one-number form "5 集"; begin 3 and end 6 give "3-6 集".
            // With the one-number form String.format ignores the extra end argument.
            String format = (begin == end) ? "%d 集" : "%d-%d 集";
            String txt = (isUpdated ? "已更新至 " : "将更新第 ") + format;
            msg.setText(String.format(txt, begin,end));
        }
    }

    /**
     * Builds a new drawable on each bind: a faint white fill (alpha 0x14) over the application's
     * shared placeholder bitmap, shown until the thumbnail loads.
     */
    private Drawable createPlaceholder() {
        return new RoundCornerDrawable(Color.argb(0x14, 0xff, 0xff, 0xff),
                MainApplication.getPlaceBitmap());
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder viewHolder, boolean hasFocus) {
        super.onItemFocusChange(viewHolder, hasFocus);
        TextView title = (TextView) viewHolder.findView(R.id.title);
        TextView msg = (TextView) viewHolder.findView(R.id.msg);
        title.setSelected(hasFocus);
        msg.setSelected(hasFocus);
        // Marquee scrolling needs the selected state, so both are switched together; losing focus
        // returns to END truncation.
        if (hasFocus) {
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            msg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            title.setEllipsize(TextUtils.TruncateAt.END);
            msg.setEllipsize(TextUtils.TruncateAt.END);
        }
    }


}
