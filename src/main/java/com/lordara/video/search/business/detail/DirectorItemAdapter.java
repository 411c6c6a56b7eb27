/*
 * Adapts a list of actors into fixed-size grid items, each showing a round-cropped picture and a
 * name. Pictures load through Glide with a translucent placeholder, and focus changes scale the
 * item and mark its title as selected.
 */
package com.lordara.video.search.business.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.recycler.RecyclerViewHolder;
import com.lordara.video.search.data.bean.Actor;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.CircleTransform;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

class DirectorItemAdapter extends BaseRecyclerAdapter<Actor> {
    private Context context;

    DirectorItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_detail_director;
    }

    @Override
    protected int getFixedWidth() {
        // Item width and height are fixed by these two overrides, 330 by 360.
        return 330;
    }

    @Override
    protected int getFixedHeight() {
        return 360;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Actor itemData, int position) {
        // A null item returns early, so the holder keeps whatever it showed before.
        if (itemData == null) {
            return;
        }
        ImageView imageView = (ImageView) holder.findView(R.id.image);
        TextView titleView = (TextView) holder.findView(R.id.title);
        // The picture is decoded as a bitmap and cropped to a circle; the placeholder shows until
        // it arrives.
        GlideUtils.getRequestManager(context).load(itemData.pic)
                .asBitmap()
                .placeholder(getPlaceholderDrawable())
                .transform(new BitmapTransformation[]{new CircleTransform(context, true)})
                .into(imageView);
        titleView.setText(itemData.name);
    }

    private Drawable getPlaceholderDrawable() {
        // Alpha 20 of 255 gives a faint white fill behind the application's shared placeholder
        // bitmap.
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap(), true);
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean focus) {
        super.onItemFocusChange(holder, focus);
        // Focus grows the item to 1.1 times its size with an overshoot; losing focus scales it
        // back.
        AnimationUtils2.animateScaleOvershoot(holder.getItemView(), focus, 1.1f);
        ((TextView) holder.findView(R.id.title)).setSelected(focus);
    }
}
