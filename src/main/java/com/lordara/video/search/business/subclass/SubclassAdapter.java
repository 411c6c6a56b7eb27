/*
 * Binds MultiSrcVideo entries to fixed-size grid cells whose layout id and size are read by the
 * base recycler adapter. Each bind loads the thumbnail as a bitmap through Glide, shows a
 * translucent rounded placeholder while it loads, and then sets a rounded drawable with the
 * adapter's corner radius. The title is set from the item name, and when the radius is positive it
 * gets a mask background rounded to match. Focus changes on a cell turn marquee scrolling of its
 * title on and off.
 */
package com.lordara.video.search.business.subclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.recycler.RecyclerViewHolder;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.utils.DrawableUtils;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

class SubclassAdapter extends BaseRecyclerAdapter<MultiSrcVideo> {

    private Context context;
    private int itemWidth;
    private int itemHeight;
    /**
     * Shared by the thumbnail rounding and the title mask so their corners match; zero skips the
     * title background.
     */
    private float cornerRadius;

    SubclassAdapter(Context context, int itemW, int itemH, float cornerRadius) {
        this.context = context;
        this.itemWidth = itemW;
        this.itemHeight = itemH;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_subclass_item;
    }

    @Override
    protected int getFixedWidth() {
        return itemWidth;
    }

    @Override
    protected int getFixedHeight() {
        return itemHeight;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, MultiSrcVideo item, int position) {
        // A null item leaves the recycled cell showing whatever it was last bound to.
        if (item == null) return;

        final ImageView imageView = (ImageView) holder.findView(R.id.image);
        final TextView titleView = (TextView) holder.findView(R.id.title);

        // asBitmap is needed so setResource receives a Bitmap to wrap, and dontAnimate keeps the
        // placeholder-to-image change from running a transition.
        GlideUtils.getRequestManager(context)
                .load(item.getThumb())
                .asBitmap()
                .placeholder(createPlaceholder())
                .dontAnimate()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the target's plain bitmap assignment
                        // with a rounded drawable.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });

        titleView.setText(item.getName());

        if (cornerRadius > 0) {
            // The first four radius values are zero and the last four are cornerRadius; in
            // Android's eight-value corner-radii order this rounds only the bottom corners.
            Drawable shape = DrawableUtils.createRoundedDrawable(
                    new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                    context.getResources().getColor(R.color.default_mask_color));
            titleView.setBackground(shape);
        }
    }

    /**
     * A new drawable is built on every bind, filled white at alpha 20 of 255 and drawn with the
     * application's shared placeholder bitmap.
     */
    private Drawable createPlaceholder() {
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255),
                MainApplication.getPlaceBitmap());
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean focus) {
        super.onItemFocusChange(holder, focus);

        final TextView titleView = (TextView) holder.findView(R.id.title);
        // Marquee runs only while the cell is focused, so long titles scroll on the selected cell
        // alone.
        TextViewUtils.setMarqueeText(titleView, focus);
    }

}
