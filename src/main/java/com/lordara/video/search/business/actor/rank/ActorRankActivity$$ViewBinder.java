/*
 * Butter Knife view binder for ActorRankActivity: bind looks up four required views by id in the
 * given source, casts them and stores them in the activity's fields. unbind sets the same four
 * fields back to null.
 */
package com.lordara.video.search.business.actor.rank;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

/**
 * findRequiredView is given a field description with each id, so a missing view is reported
 * against the field it was meant for.
 */
public class ActorRankActivity$$ViewBinder<T extends ActorRankActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.mLoadingView = (View) finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        target.mEmptyView = (View) finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mEmptyTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty3_title, "field 'mEmptyTips'"), R.id.empty3_title, "field 'mEmptyTips'");
    }

    /**
     * Nulling the fields drops the activity's references to its views once binding ends; any use
     * of them after this sees null.
     */
    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mLoadingView = null;
        target.mEmptyView = null;
        target.mEmptyTips = null;
    }
}
