/*
 * Binds MultiSrcVideo items into cells of the hot-list grid and reports a fixed 270 by 380 size to
 * the base adapter. Each cell shows a poster loaded through Glide over a faint rounded
 * placeholder, plus the title. The first three positions also show a rank badge. The title
 * marquees while its cell has focus.
 */
package com.lordara.video.search.business.hot;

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
import com.lordara.video.search.utils.ResourceUtil;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

class HotAdapter extends BaseRecyclerAdapter<MultiSrcVideo> {
    private Context context;

    HotAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_hot;
    }

    @Override
    protected int getFixedWidth() {
        return 270;
    }

    @Override
    protected int getFixedHeight() {
        return 380;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, MultiSrcVideo video, final int position) {
        ImageView imgView = (ImageView) holder.findView(R.id.image);
        ImageView labelView = (ImageView) holder.findView(R.id.label);
        TextView textView = (TextView) holder.findView(R.id.title);

        // A null video leaves the holder's previous content in place.
        if (video != null) {
            GlideUtils.getRequestManager(context)
                    .load(video.getThumb())
                    .placeholder(createPlaceholderDrawable())
                    .dontAnimate()
                    .into(imgView);
            textView.setText(video.getName());
            // Positions 0 to 2 load the badge named "ic_hot_top1" to "ic_hot_top3" by name; other
            // positions clear it, because a reused holder would otherwise keep a top badge.
            if (position < 3) {
                labelView.setImageResource(ResourceUtil.getDrawableId("ic_hot_top" + (position + 1)));
            } else {
                labelView.setImageDrawable(null);
            }
        }
    }

    private Drawable createPlaceholderDrawable() {
        // A new placeholder for each bind: white at alpha 20 over the application's placeholder
        // bitmap.
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255),
                MainApplication.getPlaceBitmap());
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean focus) {
        // Keeps the base focus handling, then runs the title marquee only while the cell is
        // focused.
        super.onItemFocusChange(holder, focus);

        TextView textView = (TextView) holder.findView(R.id.title);
        TextViewUtils.setMarqueeText(textView, focus);
    }

}
