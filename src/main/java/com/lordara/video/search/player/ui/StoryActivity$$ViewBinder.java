/*
 * Binds the four views of StoryActivity's layout into its fields and clears them on unbind. Each
 * view is looked up as required, so a layout missing one of these ids fails at bind time instead
 * of leaving a null field.
 */
package com.lordara.video.search.player.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.view.WarunProgress;

public class StoryActivity$$ViewBinder<T extends StoryActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.play_msg, "field 'tipView'");
    target.tipView = finder.castView(view, R.id.play_msg, "field 'tipView'");
    view = finder.findRequiredView(source, R.id.skip_progress, "field 'waProgressView'");
    target.waProgressView = finder.castView(view, R.id.skip_progress, "field 'waProgressView'");
    view = finder.findRequiredView(source, R.id.tv_story, "field 'tvStory'");
    target.tvStory = finder.castView(view, R.id.tv_story, "field 'tvStory'");
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry'");
    target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'");
  }

  @Override
  public void unbind(T target) {
    // Every bound field is set to null, so any view access after unbind needs a new bind.
    target.tipView = null;
    target.waProgressView = null;
    target.tvStory = null;
    target.btnRetry = null;
  }
}
