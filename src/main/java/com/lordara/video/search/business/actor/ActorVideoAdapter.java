/*
 * Supplies the cards of the actor's video list. Each SearchItem is bound into the item_actor_video
 * layout, with its thumbnail loaded through Glide and its name set as the title. Card size comes
 * from getFixedWidth and getFixedHeight. On a focus change the base handling runs first, then the
 * card scales to 1.1 with an overshoot and its title marquee is switched on or off.
 */
package com.lordara.video.search.business.actor;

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
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

class ActorVideoAdapter extends BaseRecyclerAdapter<SearchItem> {
    private Context context;

    ActorVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_actor_video;
    }

    @Override
    protected int getFixedWidth() {
        return 260;
    }

    @Override
    protected int getFixedHeight() {
        return 365;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, SearchItem item, int position) {
        // A null item leaves the holder as it was, including any image and title from an earlier
        // bind.
        if (item != null) {
            ImageView imageView = (ImageView) holder.findView(R.id.image);
            TextView textView = (TextView) holder.findView(R.id.title);
            // Each bind creates a new placeholder drawable, and dontAnimate shows the loaded image
            // without a transition.
            GlideUtils.getRequestManager(context)
                    .load(item.thumb)
                    .placeholder(getPlaceholder())
                    .dontAnimate()
                    .into(imageView);
            textView.setText(item.name);
        }
    }

    private Drawable getPlaceholder() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255),
                MainApplication.getPlaceBitmap());
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean hasFocus) {
        super.onItemFocusChange(holder, hasFocus);
        // The 1.1 scale matches the margin ActorActivity adds around the focus frame in
        // updateFocus and scrollFocusedItem.
        AnimationUtils2.animateScaleOvershoot(holder.getItemView(), hasFocus, 1.1F);
        final TextView textView = (TextView) holder.findView(R.id.title);
        TextViewUtils.setMarqueeText(textView, hasFocus);
    }
}
