/*
 * Implements ButterKnife's ViewBinder for AttDialog's @Bind and @OnClick annotations: it binds the
 * entry image view to ivAttEnter and routes that view's clicks to AttDialog.onClick.
 */
package com.lordara.video.search.business.att;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class AttDialog$$ViewBinder<T extends AttDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_att_enter, "field 'ivAttEnter' and method 'onClick'");
    target.ivAttEnter = finder.castView(view, R.id.iv_att_enter, "field 'ivAttEnter'");
    // DebouncingOnClickListener debounces repeated clicks before doClick reaches the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Clears only the field reference; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.ivAttEnter = null;
  }
}
