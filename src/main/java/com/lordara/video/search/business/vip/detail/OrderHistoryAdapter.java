/*
 * Shows a list of OrderInfo rows and reports focus and clicks back to AccountActivity. setOrders
 * replaces the list, updateStatus changes one order's status, and getOrder looks up an order by
 * index for the activity. Each bind writes the order and its position as tags on the row. The
 * focus and click listeners read those tags, so they act on the order the row currently shows.
 */
package com.lordara.video.search.business.vip.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.tvlayout.LayoutRadio;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.utils.LayoutUtils;
import com.lordara.video.search.utils.SpanBuilder;

import java.util.ArrayList;
import java.util.List;

class OrderHistoryAdapter extends RecyclerView.Adapter {
    private List<OrderInfo> orders = new ArrayList<>();
    private Context context;
    private int priceTextSize;
    private int priceColor;
    private OnItemClickListener itemClickListener;

    void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    OrderHistoryAdapter(Context context) {
        this.context = context;
        // The price highlight size is 24 scaled by LayoutRadio.RADIO_AVERAGE, cut to an int.
        priceTextSize = (int) (24 * LayoutRadio.RADIO_AVERAGE);
        priceColor = Color.parseColor("#0188e4");
    }

    public void setOrders(List<OrderInfo> list) {
        // A null or empty list is ignored, so the rows already shown stay in place.
        if (list == null || list.isEmpty()) {
            return;
        }
        orders.clear();
        orders.addAll(list);
        notifyDataSetChanged();
    }

    public void updateStatus(int orderPosition, int status) {
        // Positions at or beyond the list size are ignored, for example an index from before the
        // list shrank.
        if (orders == null || orders.isEmpty() || orderPosition >= orders.size()) {
            return;
        }
        orders.get(orderPosition).status = status;
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_history, parent, false);

        // Forces each row to fill the width and sets its height to 72 scaled by LayoutUtils, when
        // the inflated params allow margins.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            marginLayoutParams.height = LayoutUtils.INSTANCE.getRealHeight(72);
            view.setLayoutParams(marginLayoutParams);
        }

        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }

    public void bindHistoryViewHolder(final HistoryViewHolder holder, int position) {
        OrderInfo info = orders.get(position);
        if (info != null) {
            holder.mOrderTime.setText(info.time);

            // Example: real 30 and total 50 give "30元 (原价50)", with the bracketed part drawn
            // smaller in the highlight colour.
            String price = "(原价" + info.total + ")";
            SpanBuilder builder = new SpanBuilder(info.real + "元 " + price);
            builder.highlight(price).setTextSize(priceTextSize).setTextColor(priceColor);
            holder.mOrderMoney.setText(builder);

            if (TextUtils.isEmpty(info.channel)) {
                holder.mOrderType.setText(info.name);
            } else {
                // Orders with a channel get a highlighted channel suffix after the name. Without
                // one, the name is shown plain.
                String channel = " (" + info.channel + "赠卡)";
                builder = new SpanBuilder(info.name + channel);
                builder.highlight(channel).setTextSize(priceTextSize).setTextColor(priceColor);
                holder.mOrderType.setText(builder);
            }

            // mask the middle of long activation codes
            String code = info.code;
            if (TextUtils.isEmpty(code)) {
                // An empty code shows six stars. A code longer than six characters keeps its first
                // three and last three, so "ABCDEFGHIJ" shows "ABC******HIJ". Codes of up to six
                // characters show unchanged.
                code = "******";
            }
            if (code.length() > 6) {
                code = code.substring(0, 3) + "******" + code.substring(code.length() - 3);
            }
            holder.mOrderCode.setText(String.format("%s", code));

            holder.mOrderStatus.setText(String.format("%s", info.getStatusDesc()));

            holder.itemView.setTag(R.id.key_item_vip_order_info, info);
        }
        // Called on every bind so that a recycled row takes the background of its new order and
        // its current focus.
        updateFocusState(holder, info, holder.itemView.hasFocus());
        // The position tag gives the click handler the index from this row's latest bind.
        holder.itemView.setTag(R.id.key_item_position, position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                OrderInfo info = (OrderInfo) v.getTag(R.id.key_item_vip_order_info);
                updateFocusState(holder, info, hasFocus);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = (Integer) v.getTag(R.id.key_item_position);
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    private void updateFocusState(HistoryViewHolder holder, OrderInfo info, boolean hasFocus) {
        // Focused rows get one background for clickable orders and another for the rest. Unfocused
        // rows are transparent.
        if (hasFocus) {
            if (!info.canClick()) {
                holder.mOrderStatus.setBackgroundResource(R.drawable.bg_order_item_focused_isactive);
            } else {
                holder.mOrderStatus.setBackgroundResource(R.drawable.bg_order_item_focused);
            }
        } else {
            holder.mOrderStatus.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, matching setHasStableIds(true) in AccountActivity.
        return position;
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.order_time)
        TextView mOrderTime;
        @Bind(R.id.order_money)
        TextView mOrderMoney;
        @Bind(R.id.order_type)
        TextView mOrderType;
        @Bind(R.id.order_code)
        TextView mOrderCode;
        @Bind(R.id.order_status)
        TextView mOrderStatus;

        HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OrderInfo getOrder(int clickedPosition) {
        // Returns null for -1, any index outside the list, or an empty list. Callers treat that
        // null as no selection.
        if (clickedPosition >= 0 && orders != null && !orders.isEmpty()
                && clickedPosition < orders.size()) {
            return orders.get(clickedPosition);
        }
        return null;
    }
}
