/*
 * Fills the image and title fields of a HistoryAdapter.HistoryViewHolder. Each id is looked up as
 * a required view and cast to the field's type, with the quoted field name used in ButterKnife's
 * error if the lookup fails.
 */
package com.lordara.video.search.business.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class HistoryAdapter$HistoryViewHolder$$ViewBinder<T extends HistoryAdapter.HistoryViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    }

    /**
     * Clears both fields that bind set, so the holder drops its references to those views.
     */
    @Override public void unbind(T target) {
        target.mImageView = null;
        target.mTitleView = null;
    }
}
