/*
 * Generated ButterKnife binder for ExitDialog. bind fills ivRdPic and attaches click handlers to
 * the exit and cancel buttons, and unbind releases the field.
 */
package com.lordara.video.search.business.main.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class ExitDialog$$ViewBinder<T extends ExitDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logout_rd_pic, "field 'ivRdPic'");
    target.ivRdPic = finder.castView(view, R.id.iv_logout_rd_pic, "field 'ivRdPic'");
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'onExitClick'");
    // DebouncingOnClickListener ignores further clicks until it resets, so a quick double press
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  /**
   * Only the field is cleared here; the click listeners stay attached to their buttons.
   */
  @Override public void unbind(T target) {
    target.ivRdPic = null;
  }
}
