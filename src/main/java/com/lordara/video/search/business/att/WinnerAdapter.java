/*
 * Renders winner rows in a RecyclerView. Each row is one non-focusable line made of the user name,
 * a fixed three-character connector and the award, with the connector colored white. The layout
 * and the fixed item size come from hooks in BaseRecyclerAdapter.
 */
package com.lordara.video.search.business.att;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.base.recycler.BaseRecyclerAdapter;
import com.lordara.video.search.base.recycler.RecyclerViewHolder;
import com.lordara.video.search.data.bean.Winner;
import com.lordara.video.search.utils.SpanUtil;

public class WinnerAdapter extends BaseRecyclerAdapter {

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int position) {
        // Each item must be a Winner or null; any other type throws ClassCastException here.
        bindWinner(holder, (Winner) data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_winner;
    }

    @Override
    protected int getFixedWidth() {
        // BaseRecyclerAdapter applies this fixed item size; the units are decided there.
        return 405;
    }

    @Override
    protected int getFixedHeight() {
        return 40;
    }

    @Override
    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = super.createHolder(parent, viewType);
        // Items are not focusable, so focus navigation skips the rows.
        holder.itemView.setFocusable(false);
        return holder;
    }

    protected void bindWinner(RecyclerViewHolder holder, Winner winner, int position) {
        // A null winner leaves whatever text the reused row already shows.
        if (winner != null) {
            String msg = winner.user + "得到了" + winner.award;
            TextView msgView = (TextView) holder.findView(R.id.msg);
            SpannableString spannableString = new SpannableString(msg);
            int len = winner.user.length();
            // Covers indices len to len + 3, exactly the connector after the name. For example,
            // user "abcd" gives len 4, so white spans 4 to 7.
            SpanUtil.setColor(spannableString, Color.WHITE, len, len + 3);
            msgView.setText(spannableString);
        }
    }


}
