/*
 * Binds the actor page's views onto ActorActivity. bind finds each required view in the source by
 * id, casts it to the field's type and assigns it; unbind sets the same nine fields back to null.
 * The description button is the one view that gets listeners: its clicks pass through a debouncing
 * listener to onBClick, and its focus changes go straight to onMoreBtnFocusChange. mParentView and
 * mLoadingView are kept as plain View references, so they need no cast.
 */
package com.lordara.video.search.business.actor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;
import com.lordara.video.search.view.focus.DrawableFocusView;
import com.zalnotix.tvlayout.TvRelativeLayout;

public class ActorActivity$$ViewBinder<T extends ActorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = view;
    view = (View) finder.findRequiredView(source, R.id.actor_thumb, "field 'mActorThumbView'");
    target.mActorThumbView = (ImageView) finder.castView(view, R.id.actor_thumb, "field 'mActorThumbView'");
    view = (View) finder.findRequiredView(source, R.id.actor_name, "field 'mActorNameView'");
    target.mActorNameView = (TextView) finder.castView(view, R.id.actor_name, "field 'mActorNameView'");
    view = (View) finder.findRequiredView(source, R.id.actor_info, "field 'mActorInfoView'");
    target.mActorInfoView = (TextView) finder.castView(view, R.id.actor_info, "field 'mActorInfoView'");
    view = (View) finder.findRequiredView(source, R.id.actor_desc, "field 'mActorDescView'");
    target.mActorDescView = (TextView) finder.castView(view, R.id.actor_desc, "field 'mActorDescView'");
    // The description names the field and both methods, so a missing view reports everything that
    // depends on it.
    view = (View) finder.findRequiredView(source, R.id.bt_actor_desc, "field 'btActorDesc', method 'onBClick', and method 'onMoreBtnFocusChange'");
    target.btActorDesc = (TextView) finder.castView(view, R.id.bt_actor_desc, "field 'btActorDesc'");
    // view still refers to the description button here, so both listeners attach to it before view
    // is reused for the next lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onMoreBtnFocusChange(p0, p1);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_two, "field 'mLayoutTwoView'");
    target.mLayoutTwoView = (TvRelativeLayout) finder.castView(view, R.id.layout_two, "field 'mLayoutTwoView'");
    view = (View) finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = (View) finder.findRequiredView(source, R.id.focus_view, "field 'focusView'");
    target.focusView = (DrawableFocusView) finder.castView(view, R.id.focus_view, "field 'focusView'");
  }

  /**
   * Clearing the fields drops the activity's references to the views; the listeners attached in
   * bind are left on the views.
   */
  @Override
  public void unbind(T target) {
    target.mParentView = null;
    target.mActorThumbView = null;
    target.mActorNameView = null;
    target.mActorInfoView = null;
    target.mActorDescView = null;
    target.btActorDesc = null;
    target.mLayoutTwoView = null;
    target.mLoadingView = null;
    target.focusView = null;
  }
}
