/*
 * Binds the five views of the purchase screen's layout onto PayActivity's package-visible fields,
 * and clears them again. bind looks up each view by id in source through the finder and casts it
 * to the field's type. The text passed with each call names the field for the finder's error
 * messages. unbind drops every reference so the target no longer holds the views.
 */
package com.lordara.video.search.business.vip.buy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.view.HScrollLinearLayout;
import com.lordara.video.search.view.focus.DrawableFocusView;

public class PayActivity$$ViewBinder<T extends com.lordara.video.search.business.vip.buy.PayActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView is used for every id, so a layout that lacks any of these ids fails at
        // bind time instead of leaving a null field.
        view = finder.findRequiredView(source, (int) R.id.iv_pay_bg, "field 'ivPayBg'");
        target.ivPayBg = (ImageView) finder.castView(view, R.id.iv_pay_bg, "field 'ivPayBg'");
        view = finder.findRequiredView(source, (int) R.id.card_container_view, "field 'cardContainerView'");
        target.cardContainerView = (LinearLayout) finder.castView(view, R.id.card_container_view,
                                                   "field 'cardContainerView'");
        view = finder.findRequiredView(source, (int) R.id.pay_coupon_container, "field 'couponContainerView'");
        target.couponContainerView = (HScrollLinearLayout) finder.castView(view, R.id.pay_coupon_container, "field 'couponContainerView'");
        view = finder.findRequiredView(source, (int) R.id.pay_focus_view, "field 'payFocusView'");
        target.payFocusView = (DrawableFocusView) finder.castView(view, R.id.pay_focus_view, "field 'payFocusView'");
        view = finder.findRequiredView(source, (int) R.id.ll_pay_loading, "field 'llPayLoading'");
        target.llPayLoading = (LinearLayout) finder.castView(view, R.id.ll_pay_loading, "field 'llPayLoading'");
    }

    @Override
    public void unbind(final T target) {

        // Only the five bound fields are reset; the activity's other state is left as it is.
        target.ivPayBg = null;
        target.cardContainerView = null;
        target.couponContainerView = null;
        target.payFocusView = null;
        target.llPayLoading = null;
    }
}
