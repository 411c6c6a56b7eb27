/*
 * Binds LayoutPrevActivity's views by looking up the time list and the three status TextViews by
 * id, each required, and casting them into lvTime, tvChannel, tvDataVersion and tvAttStatus. No
 * click handlers are wired here; the list's item listener is set by the activity in initTimeList.
 * unbind nulls all four fields, so the activity holds no bound views after unbinding.
 */
package com.lordara.video.search.business.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalnotix.tvlayout.TvListView;
import com.lordara.video.search.R;

public class LayoutPrevActivity$$ViewBinder<T extends LayoutPrevActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_prev_time, "field 'lvTime'");
    target.lvTime = finder.castView(view, R.id.lv_prev_time, "field 'lvTime'");
    view = finder.findRequiredView(source, R.id.tv_prev_channel, "field 'tvChannel'");
    target.tvChannel = finder.castView(view, R.id.tv_prev_channel, "field 'tvChannel'");
    view = finder.findRequiredView(source, R.id.tv_prev_data_version, "field 'tvDataVersion'");
    target.tvDataVersion = finder.castView(view, R.id.tv_prev_data_version, "field 'tvDataVersion'");
    view = finder.findRequiredView(source, R.id.tv_prev_att_status, "field 'tvAttStatus'");
    target.tvAttStatus = finder.castView(view, R.id.tv_prev_att_status, "field 'tvAttStatus'");
  }

  @Override public void unbind(T target) {
    target.lvTime = null;
    target.tvChannel = null;
    target.tvDataVersion = null;
    target.tvAttStatus = null;
  }
}
