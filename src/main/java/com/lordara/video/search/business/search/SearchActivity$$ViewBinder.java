/*
 * Wires the search screen's layout views into the fields of a SearchActivity and releases them
 * again. bind looks up each required id in the source, casts the view to the field's declared type
 * and stores it. unbind sets every one of those fields back to null, so the activity holds no view
 * references afterwards. bind has to run on an inflated layout before the activity touches these
 * fields, because every lookup is a required one.
 */
package com.lordara.video.search.business.search;

import android.view.View;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.view.FocusTextView;

/**
 * T is bound to SearchActivity or a subclass, which lets this class write the activity's
 * package-private fields directly.
 */
public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.t9_board, "field 'mT9KeyboardView'");
    target.mT9KeyboardView = finder.castView(view, R.id.t9_board, "field 'mT9KeyboardView'");
    view = finder.findRequiredView(source, R.id.hot_container, "field 'mHotContainer'");
    target.mHotContainer = finder.castView(view, R.id.hot_container, "field 'mHotContainer'");
    view = finder.findRequiredView(source, R.id.history_layout, "field 'mHistoryLayout'");
    target.mHistoryLayout = finder.castView(view, R.id.history_layout, "field 'mHistoryLayout'");
    view = finder.findRequiredView(source, R.id.hot_layout, "field 'mHotLayout'");
    target.mHotLayout = finder.castView(view, R.id.hot_layout, "field 'mHotLayout'");
    view = finder.findRequiredView(source, R.id.hot_search_item, "field 'mHotLayoutItems'");
    target.mHotLayoutItems = finder.castView(view, R.id.hot_search_item, "field 'mHotLayoutItems'");
    view = finder.findRequiredView(source, R.id.hot_search_keys, "field 'mHotLayoutKeys'");
    target.mHotLayoutKeys = finder.castView(view, R.id.hot_search_keys, "field 'mHotLayoutKeys'");
    view = finder.findRequiredView(source, R.id.search_container, "field 'mSearchContainer'");
    target.mSearchContainer = finder.castView(view, R.id.search_container, "field 'mSearchContainer'");
    view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.navigation, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
    // mEmptyView and mLoadingView are declared as plain View, so the found view is stored without
    // a cast.
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty3_image, "field 'mEmptyImageView'");
    target.mEmptyImageView = finder.castView(view, R.id.empty3_image, "field 'mEmptyImageView'");
    view = finder.findRequiredView(source, R.id.empty3_title, "field 'mEmptyTitleView'");
    target.mEmptyTitleView = finder.castView(view, R.id.empty3_title, "field 'mEmptyTitleView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    // The four history buttons are gathered in id order, so array index i shows history entry i
    // when showSearchHistory fills them.
    target.mHistoryBtnArray = ButterKnife.Finder.arrayOf(finder.<FocusTextView>findRequiredView(source, R.id.history_btn1, "field 'mHistoryBtnArray'"), finder.<FocusTextView>findRequiredView(source, R.id.history_btn2, "field 'mHistoryBtnArray'"), finder.<FocusTextView>findRequiredView(source, R.id.history_btn3, "field 'mHistoryBtnArray'"), finder.<FocusTextView>findRequiredView(source, R.id.history_btn4, "field 'mHistoryBtnArray'"));
  }

  @Override
  public void unbind(T target) {
    target.mParentView = null;
    target.mT9KeyboardView = null;
    target.mHotContainer = null;
    target.mHistoryLayout = null;
    target.mHotLayout = null;
    target.mHotLayoutItems = null;
    target.mHotLayoutKeys = null;
    target.mSearchContainer = null;
    target.mNavigationView = null;
    target.mFocusView = null;
    target.mEmptyView = null;
    target.mEmptyImageView = null;
    target.mEmptyTitleView = null;
    target.mLoadingView = null;
    target.mHistoryBtnArray = null;
  }
}
