/*
 * Binds the card-scanning screen's six views to the target activity's fields by resource id,
 * failing with the quoted description if a view is absent. It also attaches a click listener to
 * see_my_card that calls onBtnClickSkip. unbind nulls the same six fields, but the listener stays
 * on the button.
 */
package com.lordara.video.search.business.vip.online;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class ScanCardActivity$$ViewBinder<T extends ScanCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scan_card_qr, "field 'scanCardQr'");
    target.scanCardQr = finder.castView(view, R.id.scan_card_qr, "field 'scanCardQr'");
    view = finder.findRequiredView(source, R.id.scan_card_result, "field 'scanCardResult'");
    target.scanCardResult = finder.castView(view, R.id.scan_card_result, "field 'scanCardResult'");
    // The description names both the field and the method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.see_my_card, "field 'seeMyCard' and method 'onBtnClickSkip'");
    target.seeMyCard = finder.castView(view, R.id.see_my_card, "field 'seeMyCard'");
    // DebouncingOnClickListener ignores clicks that arrive right after one was handled, so a quick
    // double press calls onBtnClickSkip only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBtnClickSkip();
      }
    });
    view = finder.findRequiredView(source, R.id.card_result_view, "field 'cardResultView'");
    target.cardResultView = finder.castView(view, R.id.card_result_view, "field 'cardResultView'");
    view = finder.findRequiredView(source, R.id.background_img, "field 'backgroundImg'");
    target.backgroundImg = finder.castView(view, R.id.background_img, "field 'backgroundImg'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.loading_bar, "field 'loadingBar'");
  }

  @Override public void unbind(T target) {
    target.scanCardQr = null;
    target.scanCardResult = null;
    target.seeMyCard = null;
    target.cardResultView = null;
    target.backgroundImg = null;
    target.loadingBar = null;
  }
}
