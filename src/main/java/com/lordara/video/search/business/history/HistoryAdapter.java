/*
 * Shows the items of one history list as fixed-size cards, each with a thumbnail loaded through
 * Glide and a title. The `isSubject` flag picks the layout, the card size and the title marquee
 * style; `cornerRadius` rounds the image and placeholder and, when positive, gives the title a
 * masked background. Focus changes start or stop the title marquee.
 */
package com.lordara.video.search.business.history;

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
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.DrawableUtils;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.RoundTransform;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

import java.util.List;

class HistoryAdapter extends BaseRecyclerAdapter<SearchItem> {
    private Context context;
    /**
     * Picks the subject layout, the 200-high card size (unless rounded) and the plain marquee path
     * in `onItemFocusChange`.
     */
    private boolean isSubject;
    /**
     * Zero keeps square corners; any positive value switches the card sizes and adds the title
     * mask.
     */
    private float cornerRadius = 0f;

    HistoryAdapter(Context context, boolean isSubject, float cornerRadius) {
        this.context = context;
        this.isSubject = isSubject;
        this.cornerRadius = cornerRadius;
    }

    public void setData(List<SearchItem> items) {
        // A null list is ignored, so the adapter keeps showing its previous items.
        if (items != null) {
            super.replaceAll(items);
        }
    }

    @Override
    protected int getLayoutId() {
        return isSubject ? R.layout.item_history_subject_item : R.layout.item_history_item;
    }

    @Override
    protected int getFixedWidth() {
        // Rounding wins over the subject flag: radius 8 gives 281 for either layout, while radius
        // 0 gives 320 for subjects and 260 otherwise.
        return cornerRadius > 0 ? 281 : (isSubject ? 320 : 260);
    }

    @Override
    protected int getFixedHeight() {
        // Here the subject flag wins: subjects are always 200, other cards are 376 when rounded
        // and 365 when not.
        return isSubject ? 200 : (cornerRadius > 0 ? 376 : 365);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, SearchItem data, int position) {
        ImageView image = (ImageView) holder.findView(R.id.image);
        TextView title = (TextView) holder.findView(R.id.title);
        //获取根视图
        View view = holder.itemView;
        //如果根视图被缩放则复原
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        // With null data the image and title keep whatever the recycled view last displayed.
        if (data != null) {
            GlideUtils.getRequestManager(context)
                    .load(data.thumb)
                    .asBitmap()
                    .placeholder(createPlaceholder())
                    .transform(new RoundTransform(context, cornerRadius))
                    .into(image);
            title.setText(data.name);
        }
        if (cornerRadius > 0) {
            // Only the last two radius pairs are set, so only those two corners of the title mask
            // are rounded to match the image.
            title.setBackground(DrawableUtils.createRoundedDrawable(new float[]{
                    0, 0,
                    0, 0,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius},
                    context.getResources().getColor(R.color.default_mask_color)));
        }
    }

    private Drawable createPlaceholder() {
        // The radius is truncated to an int here, so 12.7 becomes 12 for the placeholder while the
        // image transform gets the float.
        return new RoundCornerDrawable(
                Color.argb(0x14, 0xff, 0xff, 0xff),
                MainApplication.getPlaceBitmap(),
                15,
                (int) cornerRadius);
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean hasFocus) {
        super.onItemFocusChange(holder, hasFocus);
        TextView title = (TextView) holder.findView(R.id.title);
        if (isSubject) {
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee repeat indefinitely; selection is what starts
            // and stops it.
            title.setMarqueeRepeatLimit(-1);
            title.setSelected(hasFocus);
        } else {
            TextViewUtils.setMarqueeText(title, hasFocus);
        }
    }

    /**
     * Holder of an item's image and title, bound by HistoryAdapter$HistoryViewHolder$$ViewBinder.
     */
    static class HistoryViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTitleView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            butterknife.ButterKnife.bind(this, itemView);
        }
    }
}
