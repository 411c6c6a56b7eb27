/*
 * Binds an ExitDialog's content. It finds the required image view and stores it in ivRdPic, then
 * sends clicks on the exit and cancel buttons to onExitClick and onCancelClick through debounced
 * listeners. unbind clears only ivRdPic, the one bound field.
 */
package com.lordara.video.search.business.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class ExitDialog$$ViewBinder<T extends ExitDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logout_rd_pic, "field 'ivRdPic'");
    target.ivRdPic = finder.castView(view, R.id.iv_logout_rd_pic, "field 'ivRdPic'");
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'onExitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onExitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ivRdPic = null;
  }
}
