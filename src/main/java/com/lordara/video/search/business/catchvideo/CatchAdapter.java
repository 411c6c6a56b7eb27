/*
 * RecyclerView adapter that shows TrackItem entries as focusable, clickable cards. updateItems and
 * clearItems change the data and notify the list. Each bind stores the row position in the view
 * tag, and the focus and click callbacks read that tag before forwarding it to the registered
 * listeners. The shared updated flag picks the episode-message prefix used by every row.
 */
package com.lordara.video.search.business.catchvideo;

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
import com.lordara.video.search.data.TrackItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class CatchAdapter extends RecyclerView.Adapter {

    private Context                  context;
    /**
     * Starts as an empty list so getItemCount works before any data arrives. A list passed to the
     * constructor or to updateItems is held by reference, so clearItems empties the caller's list
     * too.
     */
    private List<TrackItem>          items    = new ArrayList<>();
    private boolean                  updated  = false;

    private CatchItemFocusListener   focusListener;
    private CatchItemClickListener   clickListener;

    public CatchAdapter(Context mContext, List<TrackItem> items, boolean updated) {
        context = mContext;
        this.updated = updated;
        if (items != null) {
            this.items = items;
        }
    }

    public void updateItems(List<TrackItem> items, boolean updated) {
        this.updated = updated;
        // On null, only the updated flag changes and no refresh is requested, so visible rows keep
        // their old prefix until they are bound again.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }


    public void setFocusListener(CatchItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void setClickListener(CatchItemClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CatchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cache_item, parent, false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            // The card size is overridden from 260 by 366 through LayoutUtils. This happens only
            // when the inflated view received layout params from the parent.
            layoutParams.width = LayoutUtils.INSTANCE.getRealWidth(260);
            layoutParams.height = LayoutUtils.INSTANCE.getRealHeight(366);
            view.setLayoutParams(layoutParams);
        }
        // Focusability, including in touch mode, is what lets the focus listener set in bindItem
        // fire for the card.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.setClickable(true);
        return new CatchViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CatchViewHolder) holder, position);
    }

    public void bindItem(final CatchViewHolder holder, int position) {
        // The position lives in the tag, and the listeners read the tag at event time. Every
        // rebind overwrites the tag, so a recycled view always reports its current row.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    int pos = (int) v.getTag();
                    focusListener.onItemFocusChange(v, pos, hasFocus);
                    // The selected state of the title and message follows focus only while a focus
                    // listener is registered.
                    holder.mTitleView.setSelected(hasFocus);
                    holder.mMsgView.setSelected(hasFocus);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    int pos = (int) v.getTag();
                    clickListener.onItemClick(v, pos);
                }
            }
        });

        TrackItem item = items.get(position);
        // For a null entry, only the tag and listeners are updated, and the views keep whatever a
        // previous bind left in them.
        if (item != null) {
            // The same default image is used as both the placeholder and the error image, and
            // dontAnimate shows the loaded image without a transition.
            GlideUtils.getRequestManager(context).load(item.getThumb()).placeholder(R.mipmap.ic_default_catch_item).error(R.mipmap.ic_default_catch_item).dontAnimate().into(holder.mImageView);

            // Type 1 shows the history label and type 2 shows the collected label. Any other type
            // hides the label, which matters because a recycled holder may still have it visible.
            switch (item.getItemType()) {
                case 1:
                    holder.mLabelView.setVisibility(View.VISIBLE);
                    holder.mLabelView.setImageResource(R.mipmap.ic_cache_item_history);
                    break;
                case 2:
                    holder.mLabelView.setVisibility(View.VISIBLE);
                    holder.mLabelView.setImageResource(R.mipmap.ic_cache_item_collected);
                    break;
                default:
                    holder.mLabelView.setVisibility(View.GONE);
                    break;
            }

            holder.mTitleView.setText(item.getName());
            int begin = item.getBegin();
            int end = item.getEnd();
            String pre = updated ? "已更新至 " : "将更新第 ";
            // When begin equals end, the single-number format is used and String.format ignores
            // the extra end argument. For example, 3 and 3 give "3 集", while 1 and 5 give "1-5 集".
            String format = begin == end ? "%d 集" : "%d-%d 集";
            holder.mMsgView.setText(String.format(pre + format, begin, end));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TrackItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The four fields are filled by the generated ViewBinder when ButterKnife.bind runs in the
     * constructor.
     */
    static class CatchViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        ImageView mImageView;
        @Bind(R.id.label)
        ImageView mLabelView;
        @Bind(R.id.title)
        TextView  mTitleView;
        @Bind(R.id.msg)
        TextView  mMsgView;

        public CatchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The position passed to onItemClick is the one stored in the clicked view's tag by the most
     * recent bind.
     */
    public interface CatchItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface CatchItemFocusListener {
        void onItemFocusChange(View view, int position, boolean hasFocus);
    }

}
