/*
 * Supplies the ranking grid items to BaseRecyclerAdapter: a round avatar, the actor's name, and a
 * rank badge for the top three. The fixed size is 330 by 360 and the layout is item_actor_rank.
 * Focus changes scale the item and mark its title selected.
 */
package com.lordara.video.search.business.actor.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.recycler.RecyclerViewHolder;
import com.lordara.video.search.data.bean.Actor;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.CircleTransform;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.ResourceUtil;
import com.lordara.video.search.view.RoundCornerDrawable;

class ActorRankAdapter extends BaseRecyclerAdapter<Actor> {

    /**
     * Used for image loading and to look up resources while binding.
     */
    private Context context;

    ActorRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_actor_rank;
    }

    /**
     * Returned to BaseRecyclerAdapter as the fixed item width; getFixedHeight gives the height in
     * the same way.
     */
    @Override
    protected int getFixedWidth() {
        return 330;
    }

    @Override
    protected int getFixedHeight() {
        return 360;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Actor item, int position) {
        // A null actor leaves the holder as it was.
        if (item == null) {
            return;
        }

        ImageView ivImage = (ImageView) holder.findView(R.id.image);
        TextView tvTitle = (TextView) holder.findView(R.id.title);
        TextView tvLabel = (TextView) holder.findView(R.id.tv_label);
        ImageView ivLabelIcon = (ImageView) holder.findView(R.id.iv_label_icon);

        // The avatar is loaded as a bitmap and cut into a circle, with no fade-in; a translucent
        // placeholder shows until it arrives.
        GlideUtils.getRequestManager(context)
                .load(item.pic)
                .asBitmap()
                .placeholder(createPlaceholder())
                .dontAnimate()
                .transform(new CircleTransform(context, true))
                .into(ivImage);

        tvTitle.setText(item.name);

        // Only adapter positions 0, 1 and 2 get a rank badge.
        if (position < 3) { // 头部3个
            int rankNo = position + 1;
            // The colour resource name is built from the rank: position 0 gives rankNo 1 and the
            // resource "actor_rank_label_1".
            int color  = context.getResources().getColor(ResourceUtil.getResourceId("color", "actor_rank_label_" + rankNo));
            // The icon is looked up the same way: rank 2 uses the drawable "ic_actor_rank_2".
            int iconId = ResourceUtil.getDrawableId("ic_actor_rank_" + rankNo);

            tvLabel.setVisibility(View.VISIBLE);
            ivLabelIcon.setVisibility(View.VISIBLE);

            // Rank 3, for example, shows the label "第3名".
            tvLabel.setText("第" + rankNo + "名");
            tvLabel.setTextColor(color);
            ivLabelIcon.setImageResource(iconId);
        } else {
            // The badge is hidden for every other position, because a recycled holder may still
            // show a top-three badge.
            tvLabel.setVisibility(View.GONE);
            ivLabelIcon.setVisibility(View.GONE);
        }
    }

    private Drawable createPlaceholder() {
        // Each call builds a new drawable: a white fill with alpha 20 of 255, drawn with the
        // application's placeholder bitmap.
        return new RoundCornerDrawable(Color.argb(20, 255, 255, 255), MainApplication.getPlaceBitmap(), true);
    }

    @Override
    protected void onItemFocusChange(RecyclerViewHolder holder, boolean isFocus) {
        super.onItemFocusChange(holder, isFocus);
        // The focused item grows to 1.1 times its size, and the view returns when focus leaves.
        AnimationUtils2.animateScaleOvershoot(holder.getItemView(), isFocus, 1.1F);
        TextView titleView = (TextView) holder.findView(R.id.title);
        titleView.setSelected(isFocus);
    }
}
