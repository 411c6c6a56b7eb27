/*
 * Wires the views of the video detail layout into a DetailActivity's fields and routes clicks and
 * focus changes on three of those views to the activity's handlers. bind looks up each view by
 * resource id in the given source, casts it to the field's type and stores it. Listeners are
 * attached right after the matching field is set. unbind clears the same fifteen fields, so it
 * must come after bind, once the views are no longer needed.
 */
package com.lordara.video.search.business.detail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

/**
 * The type parameter lets any subclass of DetailActivity be bound by this same code, since only
 * fields and methods declared on DetailActivity are touched.
 */
public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached before the next
    // findRequiredView overwrites it.
    View view;
    // findRequiredView is used for every view here, so a layout that lacks any of these ids stops
    // the bind with an error naming the quoted field.
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    // castView turns the plain View into the field's declared type; the description string is what
    // appears in the error if the types do not match.
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.video_thumb, "field 'mVideoThumbView'");
    target.mVideoThumbView = finder.castView(view, R.id.video_thumb, "field 'mVideoThumbView'");
    view = finder.findRequiredView(source, R.id.video_label, "field 'mVideoLabelView'");
    target.mVideoLabelView = finder.castView(view, R.id.video_label, "field 'mVideoLabelView'");
    view = finder.findRequiredView(source, R.id.video_name, "field 'mVideoNameView'");
    target.mVideoNameView = finder.castView(view, R.id.video_name, "field 'mVideoNameView'");
    view = finder.findRequiredView(source, R.id.video_director, "field 'mVideoDirectorView'");
    target.mVideoDirectorView = finder.castView(view, R.id.video_director, "field 'mVideoDirectorView'");
    view = finder.findRequiredView(source, R.id.video_actor, "field 'mVideoActorView'");
    target.mVideoActorView = finder.castView(view, R.id.video_actor, "field 'mVideoActorView'");
    view = finder.findRequiredView(source, R.id.video_desc, "field 'mVideoDescView'");
    target.mVideoDescView = finder.castView(view, R.id.video_desc, "field 'mVideoDescView'");
    // The description names the field and both handler methods, so a missing view reports every
    // binding that depends on it.
    view = finder.findRequiredView(source, R.id.bt_video_desc, "field 'btVideoDesc', method 'onBClick', and method 'onBFocusChange'");
    target.btVideoDesc = finder.castView(view, R.id.bt_video_desc, "field 'btVideoDesc'");
    // The debouncing listener drops repeated clicks that arrive before it re-enables itself, so a
    // quick double press reaches onBClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBClick(v);
      }
    });
    // Focus is forwarded both when it is gained and when it is lost; onBFocusChange relies on the
    // loss event to restore icons and frames.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onBFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.container_play, "field 'mContainerPlayView'");
    target.mContainerPlayView = finder.castView(view, R.id.container_play, "field 'mContainerPlayView'");
    // The collect button shares the same click and focus handlers; onBClick and onBFocusChange
    // tell the three views apart by view id.
    view = finder.findRequiredView(source, R.id.video_collect, "field 'mVideoCollectView', method 'onBClick', and method 'onBFocusChange'");
    target.mVideoCollectView = finder.castView(view, R.id.video_collect, "field 'mVideoCollectView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onBFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_vip_card_entry, "field 'mVipCardEntry', method 'onBClick', and method 'onBFocusChange'");
    target.mVipCardEntry = finder.castView(view, R.id.iv_vip_card_entry, "field 'mVipCardEntry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onBFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.vip_focus_view, "field 'mVipFocusView'");
    target.mVipFocusView = finder.castView(view, R.id.vip_focus_view, "field 'mVipFocusView'");
    view = finder.findRequiredView(source, R.id.layout_two, "field 'mLayoutTwoView'");
    target.mLayoutTwoView = finder.castView(view, R.id.layout_two, "field 'mLayoutTwoView'");
    // This field is a plain View, so the looked-up view is stored without a cast.
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.iv_play_hint, "field 'ivPlayHint'");
    target.ivPlayHint = finder.castView(view, R.id.iv_play_hint, "field 'ivPlayHint'");
  }

  /**
   * Nulls exactly the fields bind assigned; the listeners set in bind stay on the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.mScrollView = null;
    target.mVideoThumbView = null;
    target.mVideoLabelView = null;
    target.mVideoNameView = null;
    target.mVideoDirectorView = null;
    target.mVideoActorView = null;
    target.mVideoDescView = null;
    target.btVideoDesc = null;
    target.mContainerPlayView = null;
    target.mVideoCollectView = null;
    target.mVipCardEntry = null;
    target.mVipFocusView = null;
    target.mLayoutTwoView = null;
    target.mLoadingView = null;
    target.ivPlayHint = null;
  }
}
