/*
 * A base RecyclerView holder that rescales its item view once, in the constructor, through
 * TvLayoutScaler.refreshScale.
 */
package com.zalnotix.tvlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recyclerView 的 viewHolder 的父类。在 ViewHolder 的构造方法上，屏幕适配。
 */
public class TvViewHolder extends RecyclerView.ViewHolder {

    public TvViewHolder(View itemView) {
        super(itemView);
        TvLayoutScaler.refreshScale(itemView);
    }
}
