/*
 * Binds ChannelDialog's single message field to the required tv_channel_msg view on bind and
 * clears it on unbind. A missing or wrongly typed view fails with the field description.
 */
package com.lordara.video.search.business.vip.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class ChannelDialog$$ViewBinder<T extends ChannelDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_channel_msg, "field 'tvChannelMsg'");
    target.tvChannelMsg = finder.<TextView>castView(view, R.id.tv_channel_msg, "field 'tvChannelMsg'");
  }

  @Override
  public void unbind(T target) {
    target.tvChannelMsg = null;
  }
}
