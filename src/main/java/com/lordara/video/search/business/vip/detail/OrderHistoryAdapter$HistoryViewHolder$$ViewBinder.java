/*
 * Binds the five order-row TextViews of HistoryViewHolder from the item view by resource id, and
 * clears them on unbind.
 */
package com.lordara.video.search.business.vip.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class OrderHistoryAdapter$HistoryViewHolder$$ViewBinder<T extends OrderHistoryAdapter.HistoryViewHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required and each cast is checked. A row layout missing any of these ids, or
    // using a non-TextView, fails at bind time with the quoted field name.
    view = finder.findRequiredView(source, R.id.order_time, "field 'mOrderTime'");
    target.mOrderTime = finder.<TextView>castView(view, R.id.order_time, "field 'mOrderTime'");
    view = finder.findRequiredView(source, R.id.order_money, "field 'mOrderMoney'");
    target.mOrderMoney = finder.<TextView>castView(view, R.id.order_money, "field 'mOrderMoney'");
    view = finder.findRequiredView(source, R.id.order_type, "field 'mOrderType'");
    target.mOrderType = finder.<TextView>castView(view, R.id.order_type, "field 'mOrderType'");
    view = finder.findRequiredView(source, R.id.order_code, "field 'mOrderCode'");
    target.mOrderCode = finder.<TextView>castView(view, R.id.order_code, "field 'mOrderCode'");
    view = finder.findRequiredView(source, R.id.order_status, "field 'mOrderStatus'");
    target.mOrderStatus = finder.<TextView>castView(view, R.id.order_status, "field 'mOrderStatus'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets a detached holder drop its references to the row views.
    target.mOrderTime = null;
    target.mOrderMoney = null;
    target.mOrderType = null;
    target.mOrderCode = null;
    target.mOrderStatus = null;
  }
}
