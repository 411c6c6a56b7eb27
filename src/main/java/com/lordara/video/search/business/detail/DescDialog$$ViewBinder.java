/*
 * Binds the two text views of DescDialog from their layout ids into its fields, failing if either
 * view is missing, and sets both fields to null on unbind so the dialog stops holding them.
 */
package com.lordara.video.search.business.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class DescDialog$$ViewBinder<T extends DescDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetailView'");
    target.mDetailView = finder.castView(view, R.id.detail, "field 'mDetailView'");
    view = finder.findRequiredView(source, R.id.tv_desc_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.tv_desc_title, "field 'mTitleView'");
  }

  @Override
  public void unbind(T target) {
    target.mDetailView = null;
    target.mTitleView = null;
  }
}
