/*
 * Wires the views of InstallActivity for Butter Knife. bind looks up each of the eleven annotated
 * views by its resource id in the source and stores it in the target's package-private field.
 * unbind clears the same eleven fields. The description strings are only used in error messages,
 * naming the field that failed to bind.
 */
package com.lordara.video.search.player.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalnotix.tvlayout.TvRelativeLayout;
import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.search.R;

public class InstallActivity$$ViewBinder<T extends InstallActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when the id is absent from the layout, and castView throws when the
     * view's class does not match the field type. A layout that lacks one of these views therefore
     * fails here instead of leaving a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // This first view goes through a local variable before the cast. The result is the same as
        // the direct assignments below.
        View PlayImage = (View) finder.castView((View) finder.findRequiredView(source, R.id.play_image, "field 'playImage'"), R.id.play_image, "field 'playImage'");
        target.playImage = (ImageView) PlayImage;

        target.playMsg = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.play_msg, "field 'playMsg'"), R.id.play_msg, "field 'playMsg'");

        target.installMsg = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.install_msg, "field 'installMsg'"), R.id.install_msg, "field 'installMsg'");

        target.installBar = (SmearProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.install_bar, "field 'installBar'"), R.id.install_bar, "field 'installBar'");

        // The field name differs from its id: the play_btn view becomes mInstallBtn, which the
        // activity uses for both retry and install.
        target.mInstallBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.play_btn, "field 'mInstallBtn'"), R.id.play_btn, "field 'mInstallBtn'");

        target.ivWaIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_wa_icon, "field 'ivWaIcon'"), R.id.iv_wa_icon, "field 'ivWaIcon'");

        target.ivBubbleS = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_bubble_s, "field 'ivBubbleS'"), R.id.iv_bubble_s, "field 'ivBubbleS'");

        target.ivBubbleM = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_bubble_m, "field 'ivBubbleM'"), R.id.iv_bubble_m, "field 'ivBubbleM'");

        target.ivBubbleL = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_bubble_l, "field 'ivBubbleL'"), R.id.iv_bubble_l, "field 'ivBubbleL'");

        target.tvStory = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_story, "field 'tvStory'"), R.id.tv_story, "field 'tvStory'");

        target.storyView = (TvRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.story_view, "field 'storyView'"), R.id.story_view, "field 'storyView'");

    }

    @Override
    public void unbind(T target) {

        target.playImage = null;
        target.playMsg = null;
        target.installMsg = null;
        target.installBar = null;
        target.mInstallBtn = null;
        target.ivWaIcon = null;
        target.ivBubbleS = null;
        target.ivBubbleM = null;
        target.ivBubbleL = null;
        target.tvStory = null;
        target.storyView = null;
    }
}
