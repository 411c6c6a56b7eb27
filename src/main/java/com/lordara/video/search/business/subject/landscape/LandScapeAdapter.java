/*
 * Supplies landscape poster items to a RecyclerView. Each created item view is sized through
 * LayoutUtils and made clickable and focusable. Each bind loads the poster, sets the title, and
 * attaches focus and click listeners. A focus change restyles the item, animates it and is passed
 * to an optional focus listener; a click goes to an optional click listener with the adapter
 * position. The item list is shared by binding, getItem and getItemCount, and only a non-empty
 * setItems call replaces it.
 */
package com.lordara.video.search.business.subject.landscape;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.data.SubjectItem;
import com.lordara.video.search.utils.FocusAnimator;
import com.lordara.video.search.utils.ImageLoader;
import com.lordara.video.search.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class LandScapeAdapter extends RecyclerView.Adapter<LandScapeAdapter.LandViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before data arrives; setItems replaces it by reference
     * without copying.
     */
    private List<SubjectItem> items = new ArrayList<>();
    private Context context;
    private OnItemFocusChangeListener focusListener;
    private OnItemClickListener clickListener;

    LandScapeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty lists are ignored, so the previous items and rows stay on screen.
     */
    public void setItems(List<SubjectItem> items) {
        if (items != null && !items.isEmpty()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void setFocusListener(OnItemFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Wraps the index by the list size, so with 5 items index 7 returns item 2. The list must be
     * non-empty, because a size of 0 makes the modulo throw ArithmeticException.
     */
    public SubjectItem getItem(int index) {
        return items.get(index % items.size());
    }

    @Override
    public LandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_subject_landscape, parent, false);
        // Inflating with a parent and attachToRoot false gives the view params from that parent;
        // the cast assumes they are margin params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = LayoutUtils.INSTANCE.getRealWidth(292);
            layoutParams.height = LayoutUtils.INSTANCE.getRealHeight(408);
            itemView.setLayoutParams(layoutParams);
        }
        itemView.setClickable(true);
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        return new LandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LandViewHolder holder, int position) {
        // The tag carries the bound position, so the focus callback can read the row it belongs to
        // when focus changes.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int position = (int) v.getTag();
                // 外部焦点监听回调
                if (focusListener != null) {
                    focusListener.onItemFocusChange(v, position, hasFocus);
                }
                // 描述切换焦点样式
                holder.titleMask.setBackgroundResource(R.color.subject_text_normal_bg);
                holder.itemTitle.setSelected(hasFocus);
                // mask切换焦点样式
                holder.mask.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                // 焦点切换动画
                FocusAnimator.animate(v, hasFocus, 1.0f, 1.15f, 200);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Uses getAdapterPosition rather than the bound position, so a click reports
                    // the row's current place; this can be NO_POSITION (-1) while the row is being
                    // removed.
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        // getItemCount equals the list size, so position is always below it and the modulo leaves
        // it unchanged.
        SubjectItem item = items.get(position % items.size());
        if (item != null) {
            // 加载海报
            ImageLoader.with(context)
                    .load(item.getThumb())
                    .placeholder(R.mipmap.ic_default_subject_item)
                    .error(R.mipmap.ic_default_subject_item)
                    .build()
                    .into(holder.itemImage);
            // 设置描述
            holder.itemTitle.setText(item.getVideoname());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LandViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        ImageView itemImage;
        @Bind(R.id.mask)
        View mask;
        @Bind(R.id.title_mask)
        View titleMask;
        @Bind(R.id.title)
        TextView itemTitle;

        LandViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemFocusChangeListener {
        void onItemFocusChange(View v, int pos, boolean hasFocus);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
