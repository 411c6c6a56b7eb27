/*
 * Recycler adapter that binds SubjectItem cards of a caller-given fixed size into the landscape
 * item layout. bindItem loads the thumbnail over a translucent rounded placeholder, picks title or
 * videoname, sets the dim mask's visibility and gives each card a position-based id for focus
 * navigation. onItemFocusChange adds marquee and mask toggling on top of the base adapter's focus
 * handling.
 */
package com.lordara.video.search.business.subject.list;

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
import com.lordara.video.search.data.bean.SubjectItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.RoundCornerDrawable;

class LandscapeSubjectAdapter extends BaseRecyclerAdapter<SubjectItem> {
    private Context context;
    private int itemHeight;
    private int itemWidth;
    private boolean showMask = false;

    LandscapeSubjectAdapter(Context context, int itemWidth, int itemHeight, boolean showMask) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.showMask = showMask;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_subject_landscape;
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
    protected void bindItem(RecyclerViewHolder holder, SubjectItem subject, int position) {
        // The id is the position plus a constant, so it is unique per position and can be used as
        // a focus target below.
        holder.itemView.setId(position + 0x15B3);
        ImageView itemImage = (ImageView) holder.findView(R.id.image);
        TextView itemTitle = (TextView) holder.findView(R.id.title);

        View mask = holder.findView(R.id.mask);
        mask.setVisibility(showMask ? View.VISIBLE : View.GONE);
        // The last card points right-focus at itself so pressing right at the end stays put; other
        // cards reset to NO_ID because a recycled view may still carry the self id from an earlier
        // last position.
        if (position == getItemCount() - 1) {
            holder.itemView.setNextFocusRightId(holder.itemView.getId());
        } else {
            holder.itemView.setNextFocusRightId(View.NO_ID);
        }

        GlideUtils.getRequestManager(context).load(subject.thumb)
                .placeholder(createPlaceholder())
                .dontAnimate().into(itemImage);
        String title = subject.title;
        String titleValue = TextUtils.isEmpty(subject.title) ? subject.videoname : title;
        itemTitle.setText(titleValue);
    }

    private Drawable createPlaceholder(){
        // Alpha 0x14 is 20 of 255, about 8% white; a new drawable is built on each bind.
        return new RoundCornerDrawable(Color.argb(0x14, 0xFF, 0xFF, 0xFF),MainApplication.getPlaceBitmap());
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean hasFocus) {
        super.onItemFocusChange(holder, hasFocus);
        View titleView = holder.findView(R.id.title);
        TextViewUtils.setMarqueeText((TextView) titleView, hasFocus);

        // With showMask false the mask stays GONE from bindItem and focus never shows it.
        if (showMask) {
            View mask = holder.findView(R.id.mask);
            mask.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        }
    }
}
