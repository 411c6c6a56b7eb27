/*
 * Binds the splash activity's views for ButterKnife: bind finds each view by id in the source and
 * stores it in the matching field of the target, and unbind clears those same nine fields. The
 * quoted field names appear in the error raised when a view is missing or has the wrong type. The
 * target's fields are assigned directly, so they must not be private.
 */
package com.lordara.video.search.business.splash;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.zalnotix.tvlayout.TvRelativeLayout;

public class SplashActivity$$ViewBinder<T extends com.lordara.video.search.business.splash.SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each view is required, so a layout lacking any of
        // these ids fails the whole bind.
        View view;
        view = finder.findRequiredView(source, R.id.fl_splash_ad, "field 'flAD'");
        target.flAD = finder.castView(view, R.id.fl_splash_ad, "field 'flAD'");
        view = finder.findRequiredView(source, R.id.iv_splash_delay_time, "field 'ivDelay'");
        target.ivDelay = finder.castView(view, R.id.iv_splash_delay_time, "field 'ivDelay'");
        view = finder.findRequiredView(source, R.id.iv_splash_ad, "field 'ivAD'");
        target.ivAD = finder.castView(view, R.id.iv_splash_ad, "field 'ivAD'");
        view = finder.findRequiredView(source, R.id.iv_splash_play_bg, "field 'animPlayBt'");
        target.animPlayBt = finder.castView(view, R.id.iv_splash_play_bg, "field 'animPlayBt'");
        view = finder.findRequiredView(source, R.id.rl_play_view, "field 'rlPlayView'");
        target.rlPlayView = finder.castView(view, R.id.rl_play_view, "field 'rlPlayView'");
        view = finder.findRequiredView(source, R.id.bt_splash_play, "field 'mPlayButton'");
        target.mPlayButton = finder.castView(view, R.id.bt_splash_play, "field 'mPlayButton'");
        view = finder.findRequiredView(source, R.id.logo_dangbei, "field 'logoDangbei'");
        // This field is typed View, so the found view is stored without castView; loadingViewCover
        // below works the same way.
        target.logoDangbei = view;
        view = finder.findRequiredView(source, R.id.loading_mov, "field 'loadingView'");
        target.loadingView = finder.castView(view, R.id.loading_mov, "field 'loadingView'");
        view = finder.findRequiredView(source, R.id.loadingview_cover, "field 'loadingViewCover'");
        target.loadingViewCover = view;
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the views be released with their layout even if the target
        // lives on; any use of them after this sees null.
        target.flAD = null;
        target.ivDelay = null;
        target.ivAD = null;
        target.animPlayBt = null;
        target.rlPlayView = null;
        target.mPlayButton = null;
        target.logoDangbei = null;
        target.loadingView = null;
        target.loadingViewCover = null;
    }
}
