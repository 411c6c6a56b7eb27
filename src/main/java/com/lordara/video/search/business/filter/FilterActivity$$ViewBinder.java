/*
 * Binds the twelve view fields of a FilterActivity to views found by id in the given source, and
 * clears them again on unbind. bind looks up each id with findRequiredView, which reports the
 * named field when the id is missing. castView converts the view to the field's declared type,
 * except for mNotificationView, mLoadingView and mEmptyView, which are plain View fields and take
 * the result directly. unbind nulls the same twelve fields so the views are no longer referenced.
 */
package com.lordara.video.search.business.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class FilterActivity$$ViewBinder<T extends FilterActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * The string passed with each id names the target field, so a missing view fails with that
	 * name in the message rather than a bare id.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
		target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
		view = finder.findRequiredView(source, R.id.filter_view, "field 'mFilterView'");
		target.mFilterView = finder.castView(view, R.id.filter_view, "field 'mFilterView'");
		view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
		target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
		view = finder.findRequiredView(source, R.id.type_selected, "field 'mTypeSelectedView'");
		target.mTypeSelectedView = finder.castView(view, R.id.type_selected, "field 'mTypeSelectedView'");
		view = finder.findRequiredView(source, R.id.location_selected, "field 'mLocationSelectedView'");
		target.mLocationSelectedView = finder.castView(view, R.id.location_selected, "field 'mLocationSelectedView'");
		view = finder.findRequiredView(source, R.id.time_selected, "field 'mTimeSelectedView'");
		target.mTimeSelectedView = finder.castView(view, R.id.time_selected, "field 'mTimeSelectedView'");
		view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
		target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
		view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
		target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
		view = finder.findRequiredView(source, R.id.notification_view, "field 'mNotificationView'");
		// These three fields are declared as View, so no cast step is needed.
		target.mNotificationView = view;
		view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
		target.mLoadingView = view;
		view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
		target.mEmptyView = view;
		view = finder.findRequiredView(source, R.id.empty2_title, "field 'mEmptyTitle'");
		target.mEmptyTitle = finder.castView(view, R.id.empty2_title, "field 'mEmptyTitle'");
	}

	/**
	 * Must clear every field that bind sets; a field added to bind but left out here would keep
	 * its view referenced after unbinding.
	 */
	@Override public void unbind(T target) {
		target.mParentView = null;
		target.mFilterView = null;
		target.mTitleView = null;
		target.mTypeSelectedView = null;
		target.mLocationSelectedView = null;
		target.mTimeSelectedView = null;
		target.mContainer = null;
		target.mFocusView = null;
		target.mNotificationView = null;
		target.mLoadingView = null;
		target.mEmptyView = null;
		target.mEmptyTitle = null;
	}
}
