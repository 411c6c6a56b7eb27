/*
 * RecyclerView adapter for the navigation bar. Each item becomes a fixed-size NaviItemView, and
 * binding starts three Glide loads, for the normal, focused and selected icons, whose results
 * become the view's backgrounds. The holder keeps the three targets so a rebind can cancel them
 * before new loads start.
 */
package com.lordara.video.search.business.main.nav;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.NaviItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.zalnotix.tvlayout.TvViewHolder;

import java.util.List;

public class NavAdapter extends RecyclerView.Adapter {

    private final String tag="NavAdapter";
    /**
     * Stored as passed; null counts as an empty list.
     */
    private List<NaviItem> items;

    public NavAdapter(List<NaviItem> items){
        this.items=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NaviItemView itemView = new NaviItemView(parent.getContext());
        // Size comes from NaviItemView's static width and height; its onMeasure can still change
        // the measured size once a normal icon is set.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(NaviItemView.width, NaviItemView.height));
        return new NavViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NaviItemView naviItemView = (NaviItemView) holder.itemView;
        NaviItem naviItem=items.get(position);
        // Binding is skipped for a null entry.
        if (naviItem!=null){
            NavViewHolder navHolder = (NavViewHolder) holder;
            // Clearing the old targets cancels loads started for the item this recycled holder
            // showed before, so a slow image for an earlier position does not land on the new
            // item.
            clearTarget(navHolder.normalTarget);
            clearTarget(navHolder.focusTarget);
            clearTarget(navHolder.selectTarget);
            naviItemView.setNaviItem(naviItem);

            LogUtils.log(tag,"NaviItem: "+naviItem);
            //头部显示一般背景图片
            navHolder.normalTarget = GlideUtils.getRequestManager(MainApplication.getContext())
                    .load(naviItem.icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            if (resource != null) {
                                // The setter stores the drawable and reapplies the focus state, so
                                // a late load still shows at once.
                                naviItemView.setNormalDrawable(resource.getCurrent());
                            }
                        }
                    });

            //头部获取焦点的背景图片
            navHolder.focusTarget = GlideUtils.getRequestManager(MainApplication.getContext())
                    .load(naviItem.iconFoc)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            if (resource != null) {
                                naviItemView.setFocusDrawable(resource.getCurrent());
                            }
                        }
                    });

            //头部选中的背景图片
            navHolder.selectTarget = GlideUtils.getRequestManager(MainApplication.getContext())
                    .load(naviItem.iconSel)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            if (resource != null) {
                                naviItemView.setSelectDrawable(resource.getCurrent());
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return items==null?0:items.size();
    }

    /**
     * Glide.clear cancels the target's pending load and releases its resource; a null target means
     * this holder has not been bound yet.
     */
    private static void clearTarget(SimpleTarget<GlideDrawable> target) {
        if (target != null) {
            Glide.clear(target);
        }
    }

    /**
     * The target fields are null until the first bind and are replaced on every bind.
     */
    private static class NavViewHolder extends TvViewHolder {

        private SimpleTarget<GlideDrawable> normalTarget;
        private SimpleTarget<GlideDrawable> focusTarget;
        private SimpleTarget<GlideDrawable> selectTarget;

        private NavViewHolder(View itemView) {
            super(itemView);
        }
    }
}
