/*
 * Connects the layout views of a HistoryChildActivity to its package-visible fields by resource id
 * and clears them again. bind looks each view up through the Finder with findRequiredView, passing
 * a description of the field for error reporting, and wraps it in castView when the field has a
 * more specific type. unbind sets the same ten fields back to null.
 */
package com.lordara.video.search.business.history;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class HistoryChildActivity$$ViewBinder<T extends HistoryChildActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mParentView = finder.castView(finder.findRequiredView(source, R.id.parent, "field 'mParentView'"), R.id.parent, "field 'mParentView'");
        target.mNavigationView = finder.castView(finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'"), R.id.navigation, "field 'mNavigationView'");
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.mFocusView = finder.castView(finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'"), R.id.focus_view, "field 'mFocusView'");
        // mEmptyView, mLoadingView and mNotificationView are declared as plain View, so they are
        // assigned without castView.
        target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mEmptyTitle = finder.castView(finder.findRequiredView(source, R.id.empty2_title, "field 'mEmptyTitle'"), R.id.empty2_title, "field 'mEmptyTitle'");
        target.mEmptyMsg = finder.castView(finder.findRequiredView(source, R.id.empty2_msg, "field 'mEmptyMsg'"), R.id.empty2_msg, "field 'mEmptyMsg'");
        target.mLoadingView = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        target.mNotificationView = finder.findRequiredView(source, R.id.notification_view, "field 'mNotificationView'");
        target.ivTitle = finder.castView(finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'"), R.id.iv_title, "field 'ivTitle'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field lets the target drop its view references, so any use of these
        // fields after unbind meets null.
        target.mParentView = null;
        target.mNavigationView = null;
        target.mRecyclerView = null;
        target.mFocusView = null;
        target.mEmptyView = null;
        target.mEmptyTitle = null;
        target.mEmptyMsg = null;
        target.mLoadingView = null;
        target.mNotificationView = null;
        target.ivTitle = null;
    }
}
