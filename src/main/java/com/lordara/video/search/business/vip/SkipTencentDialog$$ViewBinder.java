/*
 * Connects SkipTencentDialog to its layout. bind finds and casts each view by id into the dialog's
 * fields and makes a click on the skip button call onClick, and unbind clears the fields.
 */
package com.lordara.video.search.business.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.search.R;

public class SkipTencentDialog$$ViewBinder<T extends SkipTencentDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_dialog_bg, "field 'ivDialogBg'");
    target.ivDialogBg = finder.castView(view, R.id.iv_dialog_bg, "field 'ivDialogBg'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    // The skip button is both a field and the click source. The listener is attached to the found
    // view, and the debouncing wrapper drops a quick repeat click so one press does not start two
    // downloads or installs.
    view = finder.findRequiredView(source, R.id.bt_skip_tencent, "field 'btSkipTencent' and method 'onClick'");
    target.btSkipTencent = finder.castView(view, R.id.bt_skip_tencent, "field 'btSkipTencent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.tv_hint_msg, "field 'tvHintMsg'");
    target.tvHintMsg = finder.castView(view, R.id.tv_hint_msg, "field 'tvHintMsg'");
  }

  @Override
  public void unbind(T target) {
    target.ivDialogBg = null;
    target.tvMsg = null;
    target.btSkipTencent = null;
    target.loadingView = null;
    target.tvHintMsg = null;
  }
}
