/*
 * Binds video entries to the grid cells of the filter results. Each MultiSrcVideo supplies a
 * thumbnail, loaded through Glide, and a name shown as the title. The base adapter supplies the
 * layout id, a fixed cell size and focus callbacks. Focus changes drive the title marquee.
 */
package com.lordara.video.search.business.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.recycler.RecyclerViewHolder;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

/**
 * 筛选 推荐视频列表 适配器
 */

class FilterAdapter extends BaseRecyclerAdapter<MultiSrcVideo> {

    private Context context;

    FilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_subclass_item;
    }

    @Override
    protected int getFixedWidth() {
        // Cells get a fixed 273 by 414 size from the base adapter instead of being measured from
        // their content.
        return 273;
    }

    @Override
    protected int getFixedHeight() {
        return 414;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, MultiSrcVideo itemData, int itemPosition) {
        // A null entry leaves the recycled views showing whatever they last held.
        if (null != itemData) {
            ImageView imgPic = (ImageView) holder.findView(R.id.image);
            TextView txtTitle = (TextView) holder.findView(R.id.title);
            // The placeholder shows until the thumbnail arrives, and then crossFade blends the
            // loaded image in.
            GlideUtils.getRequestManager(context).load(itemData.getThumb())
                    .placeholder(createPlaceholderDrawable()).crossFade().into(imgPic);
            txtTitle.setText(itemData.getName());
        }
    }

    private Drawable createPlaceholderDrawable() {
        // A new drawable is built for each bind. It has a translucent white fill (alpha 0x14,
        // about 8% opacity) and the shared placeholder bitmap from MainApplication.
        return new RoundCornerDrawable(Color.argb(0x14, 0xFF, 0xFF, 0xFF), MainApplication.getPlaceBitmap());
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder viewHolder, boolean hasFocus) {
        super.onItemFocusChange(viewHolder, hasFocus);
        TextView txtTitle = (TextView) viewHolder.findView(R.id.title);
        // The focus state goes to TextViewUtils, so the marquee behaviour follows focus on each
        // cell.
        TextViewUtils.setMarqueeText(txtTitle, hasFocus);
    }
}
