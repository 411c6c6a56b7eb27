/*
 * Wires RecommendActivity's layout to its fields and handlers. bind looks up each view by resource
 * id in the given source, stores it in the matching field of the target, and attaches click and
 * focus listeners that forward to the target's methods; unbind nulls those fields again. Every
 * lookup goes through findRequiredView, so a missing id makes bind fail with the quoted
 * description naming the field or method. Typed fields also pass through castView, which checks
 * the view against the field's declared type. bind must run after the activity's layout exists and
 * before any bound field is read.
 */
package com.lordara.video.search.business.recommend;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.ui.widget.AutoSlideTextView;
import com.lordara.video.search.R;
import com.lordara.video.search.view.FlowLayout;

/**
 * Typed on T so one binder serves RecommendActivity and any subclass; fields and handlers are
 * reached directly on the target, so they must stay non-private.
 */
public class RecommendActivity$$ViewBinder<T extends RecommendActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each listener is attached to the view stored just before it; the shared local view is
     * reassigned before every view that gets listeners.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.llLoading = finder.findRequiredView(source, R.id.ll_home_loading, "field 'llLoading'");
        target.ivTipBack = finder.findRequiredView(source, R.id.iv_home_tip_back, "field 'ivTipBack'");
        target.ivTipNext = finder.findRequiredView(source, R.id.iv_home_tip_next, "field 'ivTipNext'");
        target.ivTipCollect = finder.findRequiredView(source, R.id.iv_home_tip_collect, "field 'ivTipCollect'");
        target.tvTipPlay = finder.castView(finder.findRequiredView(source, R.id.tv_home_tip_play, "field 'tvTipPlay'"), R.id.tv_home_tip_play, "field 'tvTipPlay'");
        target.bgSearch = finder.findRequiredView(source, R.id.v_home_search_bg, "field 'bgSearch'");
        target.vLine = finder.findRequiredView(source, R.id.home_comment_line, "field 'vLine'");
        // Reused for each view that needs a field plus listeners, or listeners alone.
        View view;
        view = finder.findRequiredView(source, R.id.ll_home_interests, "field 'llInterests' and method 'onButtonFocusChange'");
        target.llInterests = view;
        // Focus changes on the interests row go to onButtonFocusChange, which shows the search
        // background when it gains focus.
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onButtonFocusChange(p0, p1);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_home_pre, "field 'btnPre', method 'onPrePosterClick', and method 'onActionFocusChanged'");
        target.btnPre = view;
        // DebouncingOnClickListener drops rapid repeat clicks before doClick runs;
        // onPrePosterClick still applies its own 800 ms guard on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrePosterClick();
            }
        });
        // The same onActionFocusChanged handler is attached to the previous, play, next and
        // collect buttons; it tells them apart by view id.
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onActionFocusChanged(p0, p1);
            }
        });
        target.tvPre = finder.findRequiredView(source, R.id.tv_home_pre, "field 'tvPre'");
        view = finder.findRequiredView(source, R.id.btn_home_play, "field 'btnPlay', method 'onPlayClick', and method 'onActionFocusChanged'");
        target.btnPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onActionFocusChanged(p0, p1);
            }
        });
        target.ivNext = finder.findRequiredView(source, R.id.iv_home_ic_next, "field 'ivNext'");
        view = finder.findRequiredView(source, R.id.ll_home_next, "field 'btnNext', method 'onNextClick', and method 'onActionFocusChanged'");
        target.btnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onActionFocusChanged(p0, p1);
            }
        });
        target.tvNext = finder.findRequiredView(source, R.id.tv_home_next, "field 'tvNext'");
        view = finder.findRequiredView(source, R.id.ll_home_collect, "field 'llCollect', method 'onCollectClick', and method 'onActionFocusChanged'");
        target.llCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCollectClick();
            }
        });
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onActionFocusChanged(p0, p1);
            }
        });
        // castView fails here if the view with this id is not a TextView, the declared type of
        // tvCollect.
        target.tvCollect = finder.castView(finder.findRequiredView(source, R.id.tv_home_collect, "field 'tvCollect'"), R.id.tv_home_collect, "field 'tvCollect'");
        target.tvPlay = finder.castView(finder.findRequiredView(source, R.id.tv_home_play, "field 'tvPlay'"), R.id.tv_home_play, "field 'tvPlay'");
        target.slideDesc = finder.castView(finder.findRequiredView(source, R.id.tv_home_recommend_desc, "field 'slideDesc'"), R.id.tv_home_recommend_desc, "field 'slideDesc'");
        target.ivTitle = finder.castView(finder.findRequiredView(source, R.id.iv_recommend_title, "field 'ivTitle'"), R.id.iv_recommend_title, "field 'ivTitle'");
        target.ivCollect = finder.castView(finder.findRequiredView(source, R.id.iv_home_collect, "field 'ivCollect'"), R.id.iv_home_collect, "field 'ivCollect'");
        target.ivEmpty = finder.castView(finder.findRequiredView(source, R.id.home_empty, "field 'ivEmpty'"), R.id.home_empty, "field 'ivEmpty'");
        // vpPoster must be a ViewPager; RecommendActivity later swaps its scroller through
        // reflection on this instance.
        target.vpPoster = finder.castView(finder.findRequiredView(source, R.id.vp_poster, "field 'vpPoster'"), R.id.vp_poster, "field 'vpPoster'");
        target.etRecommendId = finder.castView(finder.findRequiredView(source, R.id.et_home_recommend_id, "field 'etRecommendId'"), R.id.et_home_recommend_id, "field 'etRecommendId'");
        target.llTagsLayout = finder.findRequiredView(source, R.id.ll_home_tags, "field 'llTagsLayout'");
        target.flTags = finder.castView(finder.findRequiredView(source, R.id.fl_home_tags, "field 'flTags'"), R.id.fl_home_tags, "field 'flTags'");
        view = finder.findRequiredView(source, R.id.btn_home_tag_submit, "field 'btnTagSubmit' and method 'onTagSubmit'");
        target.btnTagSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTagSubmit();
            }
        });
        // Only a click listener is bound here; the tag back button has no field, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_home_tag_back, "method 'onTagsBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTagsBack();
            }
        });
    }

    /**
     * Nulls every field that bind set; the listeners stay attached to the views themselves and are
     * not removed here.
     */
    @Override
    public void unbind(T target) {
        target.llLoading = null;
        target.ivTipBack = null;
        target.ivTipNext = null;
        target.ivTipCollect = null;
        target.tvTipPlay = null;
        target.bgSearch = null;
        target.vLine = null;
        target.llInterests = null;
        target.btnPre = null;
        target.tvPre = null;
        target.btnPlay = null;
        target.ivNext = null;
        target.btnNext = null;
        target.tvNext = null;
        target.llCollect = null;
        target.tvCollect = null;
        target.tvPlay = null;
        target.slideDesc = null;
        target.ivTitle = null;
        target.ivCollect = null;
        target.ivEmpty = null;
        target.vpPoster = null;
        target.etRecommendId = null;
        target.llTagsLayout = null;
        target.flTags = null;
        target.btnTagSubmit = null;
    }
}
