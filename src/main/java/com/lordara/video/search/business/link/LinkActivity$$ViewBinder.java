/*
 * Binds the ImageView with id iv_link_img into LinkActivity.ivLink on bind, and clears that field
 * on unbind.
 */
package com.lordara.video.search.business.link;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class LinkActivity$$ViewBinder<T extends LinkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the layout has no view with this
    // id, so the layout must contain iv_link_img.
    view = finder.findRequiredView(source, R.id.iv_link_img, "field 'ivLink'");
    target.ivLink = (ImageView) finder.castView(view, R.id.iv_link_img, "field 'ivLink'");
  }

  @Override public void unbind(T target) {
    target.ivLink = null;
  }
}
