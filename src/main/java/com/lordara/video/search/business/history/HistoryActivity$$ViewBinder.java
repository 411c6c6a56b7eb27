/*
 * Connects the views of the history screen's layout to fields of HistoryActivity, wires their
 * click and focus handlers to its methods, and clears those fields again. bind looks up each id in
 * source through the Finder. It stores the view in the matching field, casting it first unless the
 * field is a plain View. Some views get listeners that call back into the same target. unbind only
 * nulls the fields that bind assigned, so it is meant to follow a bind on the same target.
 */
package com.lordara.video.search.business.history;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

/**
 * The type bound T lets bind write straight to the activity's package-private fields and call its
 * handler methods without reflection.
 */
public class HistoryActivity$$ViewBinder<T extends com.lordara.video.search.business.history.HistoryActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each findRequiredView result is consumed before
        // the next lookup overwrites it.
        View view;
        // findRequiredView fails with the description string when the id is absent, so source must
        // contain every id listed here; that string names the field or method being bound, for the
        // error message.
        view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
        // castView casts the found view to the field's declared type, here BaseTvFrameLayout; a
        // layout view of another type fails at this point rather than later.
        target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
        view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
        target.mNavigationView = finder.castView(view, R.id.navigation, "field 'mNavigationView'");
        view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
        target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
        target.tvAppVersion = finder.castView(view, R.id.tv_app_version, "field 'tvAppVersion'");
        view = finder.findRequiredView(source, R.id.user, "field 'mUserParentView'");
        // mUserParentView is declared as View, so the found view is stored without a cast; the
        // same holds for the other plain View fields.
        target.mUserParentView = view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.about_us, "field 'mAboutUsView'");
        target.mAboutUsView = view;
        view = finder.findRequiredView(source, R.id.vip_icon, "field 'mVipIconView'");
        target.mVipIconView = finder.castView(view, R.id.vip_icon, "field 'mVipIconView'");
        view = finder.findRequiredView(source, R.id.ll_login, "field 'mLoginView'");
        target.mLoginView = view;
        view = finder.findRequiredView(source, R.id.imv_bg, "field 'mLoginBgView'");
        target.mLoginBgView = finder.castView(view, R.id.imv_bg, "field 'mLoginBgView'");
        view = finder.findRequiredView(source, R.id.imv_qr_code, "field 'mLoginCodeView'");
        target.mLoginCodeView = finder.castView(view, R.id.imv_qr_code, "field 'mLoginCodeView'");
        view = finder.findRequiredView(source, R.id.ll_user, "field 'mUserView'");
        target.mUserView = view;
        view = finder.findRequiredView(source, R.id.vip_name, "field 'mVipNameView'");
        target.mVipNameView = finder.castView(view, R.id.vip_name, "field 'mVipNameView'");
        // wa_money is the only id that is kept as a field and also given both a click and a focus
        // listener, hence the combined description.
        view = finder.findRequiredView(source, R.id.wa_money, "field 'mWaMoney', method 'onWaMoneyClick', and method 'onFocusChange'");
        target.mWaMoney = view;
        // The anonymous listener captures the final target, so a click on wa_money calls
        // onWaMoneyClick with the clicked view. DebouncingOnClickListener drops a second click
        // that arrives before it has re-enabled itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWaMoneyClick(v);
            }
        });
        // Focus changes go to the shared onFocusChange, the same handler used for history and
        // coupon, which scales the view.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(v, hasFocus);
            }
        });
        view = finder.findRequiredView(source, R.id.vip_wa_money, "field 'mWaMoneyView'");
        target.mWaMoneyView = finder.castView(view, R.id.vip_wa_money, "field 'mWaMoneyView'");
        view = finder.findRequiredView(source, R.id.vip_money, "field 'mVipMoneyView'");
        target.mVipMoneyView = finder.castView(view, R.id.vip_money, "field 'mVipMoneyView'");
        view = finder.findRequiredView(source, R.id.vip_card_count, "field 'mVipCardCountView'");
        target.mVipCardCountView = finder.castView(view, R.id.vip_card_count, "field 'mVipCardCountView'");
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mEmptyView = view;
        view = finder.findRequiredView(source, R.id.empty2_title, "field 'mEmptyTitle'");
        target.mEmptyTitle = finder.castView(view, R.id.empty2_title, "field 'mEmptyTitle'");
        view = finder.findRequiredView(source, R.id.empty2_msg, "field 'mEmptyMsg'");
        target.mEmptyMsg = finder.castView(view, R.id.empty2_msg, "field 'mEmptyMsg'");
        view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        target.mLoadingView = view;
        view = finder.findRequiredView(source, R.id.notification_view, "field 'mNotificationView'");
        target.mNotificationView = view;
        view = finder.findRequiredView(source, R.id.tv_cur_version, "field 'tvCurVersion'");
        target.tvCurVersion = finder.castView(view, R.id.tv_cur_version, "field 'tvCurVersion'");
        view = finder.findRequiredView(source, R.id.tv_version_status, "field 'tvVerStatus'");
        target.tvVerStatus = finder.castView(view, R.id.tv_version_status, "field 'tvVerStatus'");
        view = finder.findRequiredView(source, R.id.iv_version_right, "field 'ivVerRight'");
        target.ivVerRight = finder.castView(view, R.id.iv_version_right, "field 'ivVerRight'");
        view = finder.findRequiredView(source, R.id.check_update_loading, "field 'mCheckUpdateLoading'");
        target.mCheckUpdateLoading = view;
        // logout is looked up only to attach a click listener; no field holds it, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.logout, "method 'onLogoutClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClick(v);
            }
        });
        // The history entry gets a debounced click that routes to onHistoryClick, plus the shared
        // focus handler.
        view = finder.findRequiredView(source, R.id.history, "method 'onHistoryClick' and method 'onFocusChange'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHistoryClick(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(v, hasFocus);
            }
        });
        // The coupon entry is wired the same way as history: a click goes to onCouponClick and
        // focus goes to onFocusChange.
        view = finder.findRequiredView(source, R.id.coupon, "method 'onCouponClick' and method 'onFocusChange'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCouponClick(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(v, hasFocus);
            }
        });
        // The update button only needs a click listener; the loading and status views it updates
        // are bound as fields above.
        view = finder.findRequiredView(source, R.id.btn_check_update, "method 'onCheckUpdateClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckUpdateClick(v);
            }
        });
    }

    /**
     * Nulls every field that bind assigned so the activity stops holding the views. The listeners
     * set in bind stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mParentView = null;
        target.mNavigationView = null;
        target.mFocusView = null;
        target.tvTitle = null;
        target.tvAppVersion = null;
        target.mUserParentView = null;
        target.mRecyclerView = null;
        target.mAboutUsView = null;
        target.mVipIconView = null;
        target.mLoginView = null;
        target.mLoginBgView = null;
        target.mLoginCodeView = null;
        target.mUserView = null;
        target.mVipNameView = null;
        target.mWaMoney = null;
        target.mWaMoneyView = null;
        target.mVipMoneyView = null;
        target.mVipCardCountView = null;
        target.mEmptyView = null;
        target.mEmptyTitle = null;
        target.mEmptyMsg = null;
        target.mLoadingView = null;
        target.mNotificationView = null;
        target.tvCurVersion = null;
        target.tvVerStatus = null;
        target.ivVerRight = null;
        target.mCheckUpdateLoading = null;
    }
}
