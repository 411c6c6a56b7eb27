/*
 * Wires the views of the desktop popup screen into MsgActivity. bind looks up the image view and
 * the breathing enter button in the source, stores them on the target's fields and routes clicks
 * on the button to onEnterClick. unbind clears both fields again.
 */
package com.lordara.video.search.business.active;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;
import com.lordara.video.search.view.BreatheLayout;

public class MsgActivity$$ViewBinder<T extends MsgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_msg, "field 'ivMsg'");
    target.ivMsg = (ImageView) finder.castView(view, R.id.iv_msg, "field 'ivMsg'");
    // The button also gets a debouncing click listener, which drops clicks that follow too closely
    // on an earlier one, so one press calls onEnterClick once.
    view = (View) finder.findRequiredView(source, R.id.btn_msg_enter, "field 'btnMsgEnter' and method 'onEnterClick'");
    target.btnMsgEnter = (BreatheLayout) finder.castView(view, R.id.btn_msg_enter, "field 'btnMsgEnter'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivMsg = null;
    target.btnMsgEnter = null;
  }
}
