/*
 * Fills each view field of a SubclassActivity from the view hierarchy reached through source,
 * using ButterKnife's Finder to look up each resource id and cast it to the field's type. unbind
 * releases the same ten fields so the activity stops holding its views once unbinding runs.
 */
package com.lordara.video.search.business.subclass;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class SubclassActivity$$ViewBinder<T extends com.lordara.video.search.business.subclass.SubclassActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each pair first finds the view, then casts it to
        // the declared type of the target field.
        View view;
        // The field description passed with each lookup names the field that a missing id belongs
        // to.
        view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
        target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
        view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
        target.mContentView = finder.castView(view, R.id.content, "field 'mContentView'");
        view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
        target.mNavigationView = finder.castView(view, R.id.navigation, "field 'mNavigationView'");
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.recommend, "field 'mRecommendContainer'");
        target.mRecommendContainer = finder.castView(view, R.id.recommend, "field 'mRecommendContainer'");
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        // mEmptyView is declared as a plain View, so no cast is needed and the found view is
        // stored as is.
        target.mEmptyView = view;

        view = finder.findRequiredView(source, R.id.empty2_title, "field 'mEmptyTitle'");
        target.mEmptyTitle = finder.castView(view, R.id.empty2_title, "field 'mEmptyTitle'");
        view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        // mLoadingView is also a plain View, so it is assigned without castView.
        target.mLoadingView = view;

        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
        target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so the two lists must change together when a
        // binding is added or removed.
        target.mParentView = null;
        target.mContentView = null;
        target.mNavigationView = null;
        target.mContainer = null;
        target.mRecommendContainer = null;
        target.mEmptyView = null;
        target.mEmptyTitle = null;
        target.mLoadingView = null;
        target.mTitleView = null;
        target.mFocusView = null;
    }
}
