/*
 * Binds SearchItem objects to fixed-size cells: each cell shows a thumbnail loaded through Glide
 * over a faint placeholder and the item name below it. The name scrolls as a marquee only while
 * its cell holds focus.
 */
package com.lordara.video.search.business.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.recycler.RecyclerViewHolder;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.PlaceholderDrawable;

/**
 * @describe 搜索结果适配器
 */

public class SearchItemAdapter extends BaseRecyclerAdapter<SearchItem> {
    private Context mContext;

    public SearchItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_item;
    }

    @Override
    protected int getFixedWidth() {
        return 235;
    }

    @Override
    protected int getFixedHeight() {
        return 330;
    }

    @Override
    protected void bindItem(final RecyclerViewHolder holder, final SearchItem searchItem, final int position) {
        // A null item is skipped, so the cell's views keep whatever they last showed.
        if (null != searchItem) {
            ImageView imageView = (ImageView) holder.findView(R.id.image);
            TextView titleView = (TextView) holder.findView(R.id.title);

            GlideUtils.getRequestManager(mContext)
                    .load(searchItem.thumb)
                    .placeholder(createPlaceholder())
                    .crossFade()
                    .into(imageView);
            titleView.setText(searchItem.name);
        }
    }

    /**
     * A fresh placeholder per bind: white at alpha (int)(255 * 0.08) = 20, about 8% opacity, drawn
     * with the app's shared placeholder bitmap.
     */
    private Drawable createPlaceholder() {
        return new PlaceholderDrawable(
                Color.argb((int) (255 * 0.08F), 255, 255, 255),
                MainApplication.getPlaceBitmap());
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean hasFocus) {
        // Super runs first so the base adapter's own focus handling is kept, then the title starts
        // or stops scrolling.
        super.onItemFocusChange(holder, hasFocus);
        TextView titleView = (TextView) holder.findView(R.id.title);
        TextViewUtils.setMarqueeText(titleView, hasFocus);
    }
}
