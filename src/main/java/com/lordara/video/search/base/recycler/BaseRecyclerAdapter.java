/*
 * RecyclerView adapter base that owns the item list, inflates every row from one subclass layout
 * and leaves binding to bindItem. createHolder optionally rescales the row's width and height,
 * makes the row focusable and clickable, and wraps it in a RecyclerViewHolder that reports clicks,
 * long clicks and focus changes back here. From here they go, with the holder's adapter position,
 * to whichever listeners are registered.
 */
package com.lordara.video.search.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.video.search.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：列表基类 适配器
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private List<T> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemFocusListener itemFocusListener;

    public BaseRecyclerAdapter() {
    }

    protected abstract int getLayoutId();

    protected abstract void bindItem(RecyclerViewHolder holder, T item, int position);

    /**
     * A fixed size at or below zero keeps the inflated layout's own size in that dimension;
     * positive values are converted by LayoutUtils before use.
     */
    protected abstract int getFixedWidth();

    protected abstract int getFixedHeight();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders come from createHolder, which always builds a RecyclerViewHolder, unless a
        // subclass overrides onCreateViewHolder.
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemFocusListener(OnItemFocusListener listener) {
        itemFocusListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        //下面逻辑主要为位置宽高适配
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (p != null && (getFixedWidth() > 0 || getFixedHeight() > 0)) {
            if (getFixedWidth() > 0) {
                p.width = LayoutUtils.INSTANCE.getRealWidth(getFixedWidth());
            }
            if (getFixedHeight() > 0) {
                p.height = LayoutUtils.INSTANCE.getRealHeight(getFixedHeight());
            }
            itemView.setLayoutParams(p);
        }
        // Focusable and clickable rows let key focus land on each item and fire the holder's click
        // and focus listeners.
        itemView.setFocusableInTouchMode(true);
        itemView.setFocusable(true);
        itemView.setClickable(true);

        return new RecyclerViewHolder(itemView, this);
    }

    public void bindHolder(RecyclerViewHolder holder, int position) {
        final T item = items.get(position);
        bindItem(holder, item, position);
    }

    protected void onItemClick(RecyclerViewHolder holder) {
        if (itemClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and listeners receive that value as is.
            int position = holder.getAdapterPosition();
            itemClickListener.onItemClick(holder.getItemView(), position);
        }
    }

    protected boolean onItemLongClick(RecyclerViewHolder holder) {
        boolean ret = false;
        if (itemClickListener != null) {
            int position = holder.getAdapterPosition();
            ret = itemClickListener.onItemLongClick(holder.getItemView(), position);
        }
        // False when no click listener is set, so the long press is not consumed.
        return ret;
    }

    protected void onItemFocusChange(RecyclerViewHolder holder, boolean hasFocus) {
        if (itemFocusListener != null) {
            int position = holder.getAdapterPosition();
            View view = holder.getItemView();
            itemFocusListener.onItemFocusChange(view, position, hasFocus);
        }
    }

    @Override
    public int getItemCount() {

        return items.size();
    }


    public T getItem(int position) {
        // Positions at or past the end give null, e.g. index 5 in a five-item list.
        return position >= getItemCount() ? null : items.get(position);
    }

    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> itemList) {
        // itemList must be non-null; the whole list is redrawn after adding.
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> itemList) {
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * 新增数据，自动刷新
     *
     * @param itemList
     */
    public void appendAll(List<T> itemList) {
        if (itemList != null && !itemList.isEmpty()) {
            // Only the new range is announced: with 10 items, appending 5 calls
            // notifyItemRangeInserted(10, 5); null or empty input changes nothing.
            int positionStart = items.size();
            items.addAll(itemList);
            notifyItemRangeInserted(positionStart, itemList.size());
        }
    }

    public interface OnItemFocusListener {
        void onItemFocusChange(View itemView, int position, boolean hasFocus);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);

        boolean onItemLongClick(View itemView, int position);
    }
}
