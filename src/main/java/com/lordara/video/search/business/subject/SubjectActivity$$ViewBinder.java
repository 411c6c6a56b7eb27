package com.lordara.video.search.business.subject;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

/**
 * Binds SubjectActivity's annotated fields to their views by resource id and wires the collection
 * button's click to the activity's onClick. Each lookup uses findRequiredView, so a layout missing
 * any of these ids makes ButterKnife fail during bind rather than leave a null field. unbind
 * clears every field that bind set.
 */
public class SubjectActivity$$ViewBinder<T extends SubjectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.iv_subject_background, "field 'mBackgroundImage'");
    target.mBackgroundImage = finder.castView(view, R.id.iv_subject_background, "field 'mBackgroundImage'");
    view = finder.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    target.maskView = finder.castView(view, R.id.mask_view, "field 'maskView'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.bt_collection, "field 'mCollectionBtn' and method 'onClick'");
    target.mCollectionBtn = finder.castView(view, R.id.bt_collection, "field 'mCollectionBtn'");
    // A debouncing listener drops rapid repeated clicks before calling the activity, so one press
    // toggles the collection state once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    // Assigned without a cast because the field's declared type is plain View.
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
  }

  @Override public void unbind(T target) {
    target.mParentView = null;
    target.mBackgroundImage = null;
    target.maskView = null;
    target.mContainer = null;
    target.mCollectionBtn = null;
    target.mFocusView = null;
    target.mLoadingView = null;
    target.mLoadingBar = null;
  }
}
