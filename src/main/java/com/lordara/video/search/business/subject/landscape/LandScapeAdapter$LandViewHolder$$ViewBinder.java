/*
 * Looks up the four views of a landscape item by id and stores them in the holder's fields,
 * casting the image and title to their field types; unbind clears all four. The holder fields must
 * stay non-private so this class can set them.
 */
package com.lordara.video.search.business.subject.landscape;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class LandScapeAdapter$LandViewHolder$$ViewBinder<T extends LandScapeAdapter.LandViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, and its error names the quoted field.
    view = finder.findRequiredView(source, R.id.image, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.image, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.mask, "field 'mask'");
    target.mask = view;
    view = finder.findRequiredView(source, R.id.title_mask, "field 'titleMask'");
    target.titleMask = view;
    view = finder.findRequiredView(source, R.id.title, "field 'itemTitle'");
    target.itemTitle = finder.castView(view, R.id.title, "field 'itemTitle'");
  }

  @Override
  public void unbind(T target) {
    target.itemImage = null;
    target.mask = null;
    target.titleMask = null;
    target.itemTitle = null;
  }
}
