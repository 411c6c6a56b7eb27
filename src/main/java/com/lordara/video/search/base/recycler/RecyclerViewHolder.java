/*
 * Row holder that caches child lookups in a SparseArray kept as the row's tag and routes its row's
 * clicks, long clicks and focus changes to the owning BaseRecyclerAdapter.
 */
package com.lordara.video.search.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 功能：RecycleView Viewholder
 */

public class RecyclerViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {
    public View itemView;
    private BaseRecyclerAdapter listener;

    /**
     * Package-private, so holders are built from this package by BaseRecyclerAdapter; any click,
     * long-click or focus listener the row already had is replaced.
     */
    RecyclerViewHolder(View itemView, BaseRecyclerAdapter listener) {
        super(itemView);
        this.itemView = itemView;
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int viewId) {
        // Same tag cache as ViewUtils.findView, so the row's tag must not hold any other object.
        SparseArray<View> viewHolder = (SparseArray<View>) this.itemView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            this.itemView.setTag(viewHolder);
        }
        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = this.itemView.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        listener.onItemFocusChange(this, hasFocus);
    }

    @Override
    public boolean onLongClick(View v) {
        // The adapter's result decides whether the long press is consumed.
        return listener.onItemLongClick(this);
    }
}
