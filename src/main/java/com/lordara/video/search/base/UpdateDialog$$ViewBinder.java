/*
 * Binds an UpdateDialog's content to its fields and click handlers. It finds the message text and
 * cancel button by id and casts them into tvMsg and btnCancel. Clicks on the cancel and update
 * buttons go to onCancelClick and onUpdateClick through debounced listeners. Each lookup is
 * required, so a layout missing any of these ids fails at bind time.
 */
package com.lordara.video.search.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class UpdateDialog$$ViewBinder<T extends UpdateDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_update_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_update_msg, "field 'tvMsg'");
    // The same view feeds both the field and the listener, so the cancel handler is attached to
    // the very button stored in btnCancel.
    view = finder.findRequiredView(source, R.id.btn_update_cancel, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = finder.castView(view, R.id.btn_update_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_update, "method 'onUpdateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onUpdateClick();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.tvMsg = null;
    target.btnCancel = null;
  }
}
