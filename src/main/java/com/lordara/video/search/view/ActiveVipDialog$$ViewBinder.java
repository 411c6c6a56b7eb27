/*
 * Binds the dialog's skip button: bind looks up the required view bt_skip_active in source, stores
 * it in the target's btSkipActive field and routes its clicks to target.onClick, and unbind clears
 * that field again.
 */
package com.lordara.video.search.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class ActiveVipDialog$$ViewBinder<T extends com.lordara.video.search.view.ActiveVipDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_skip_active, "field 'btSkipActive' and method 'onClick'");
    target.btSkipActive = finder.castView(view, R.id.bt_skip_active, "field 'btSkipActive'");
    // The debouncing listener ignores a click that arrives before it has re-enabled itself, so a
    // quick double press does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View clickedView
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.btSkipActive = null;
  }
}
