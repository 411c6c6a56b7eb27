/*
 * Binds the image, mask and title views of an inflated cover-flow item into the three
 * CoverFlowAdapter.ViewHolder fields through ButterKnife, and clears them again on unbind. A
 * missing id fails at bind time with the quoted field name in the message.
 */
package com.lordara.video.search.business.subject.coverflow;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class CoverFlowAdapter$ViewHolder$$ViewBinder<T extends CoverFlowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.itemImage = finder.castView(finder.findRequiredView(source, R.id.image, "field 'itemImage'"), R.id.image, "field 'itemImage'");
    target.maskView = finder.findRequiredView(source, R.id.mask, "field 'maskView'");
    target.itemTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'itemTitle'"), R.id.title, "field 'itemTitle'");
  }

  @Override
  public void unbind(T target) {
    target.itemImage = null;
    target.maskView = null;
    target.itemTitle = null;
  }
}
