/*
 * Fills the four view fields of a CatchAdapter.CatchViewHolder. Each id is looked up as a required
 * view and then cast to the field's type. unbind nulls the same four fields so the holder no
 * longer references those views.
 */
package com.lordara.video.search.business.catchvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class CatchAdapter$CatchViewHolder$$ViewBinder<T extends CatchAdapter.CatchViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is the description ButterKnife uses in its error when the id is
        // absent or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.label, "field 'mLabelView'");
        target.mLabelView = finder.castView(view, R.id.label, "field 'mLabelView'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.msg, "field 'mMsgView'");
        target.mMsgView = finder.castView(view, R.id.msg, "field 'mMsgView'");
    }

    @Override public void unbind(T target) {
        target.mImageView = null;
        target.mLabelView = null;
        target.mTitleView = null;
        target.mMsgView = null;
    }
}
