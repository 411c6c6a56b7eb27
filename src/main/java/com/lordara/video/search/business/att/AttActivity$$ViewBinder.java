/*
 * Butter Knife view binder for AttActivity: bind looks up six required views by id, casts five of
 * them to their concrete types (frame layout, pointer image, breathing start button, recycler view
 * and message text) and stores all six in the activity. The loading view is kept as a plain View.
 * unbind clears the same six fields.
 */
package com.lordara.video.search.business.att;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseTvFrameLayout;
import com.lordara.video.search.view.BreathImageView;

public class AttActivity$$ViewBinder<T extends AttActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // castView is given the id and field description again, so a view of the wrong type is
        // reported against its field.
        target.mParentView = (BaseTvFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.parent, "field 'mParentView'"), R.id.parent, "field 'mParentView'");
        target.mPointerView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.pointer, "field 'mPointerView'"), R.id.pointer, "field 'mPointerView'");
        target.mStartView = (BreathImageView) finder.castView((View) finder.findRequiredView(source, R.id.start, "field 'mStartView'"), R.id.start, "field 'mStartView'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.mWinnerMsgView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.winner_msg, "field 'mWinnerMsgView'"), R.id.winner_msg, "field 'mWinnerMsgView'");
        target.mLoadingView = (View) finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    }

    /**
     * After this call the activity holds none of the six views, and code that still touches them
     * would see null.
     */
    @Override
    public void unbind(T target) {
        target.mParentView = null;
        target.mPointerView = null;
        target.mStartView = null;
        target.mRecyclerView = null;
        target.mWinnerMsgView = null;
        target.mLoadingView = null;
    }
}
