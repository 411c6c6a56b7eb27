/*
 * Connects a UseCouponActivity to its inflated layout through ButterKnife. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target, and unbind clears
 * the same fields. The pay button also gets a click listener and a focus listener that forward to
 * the activity's no-argument onClick and to its onFocusChange(boolean, View).
 */
package com.lordara.video.search.business.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseConstraintLayout;
import com.lordara.video.search.view.VScrollFrameLayout;
import com.lordara.video.search.view.focus.DrawableFocusView;

public class UseCouponActivity$$ViewBinder<T extends UseCouponActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mParentView = finder.castView((View) finder.findRequiredView(source, R.id.parent, "field 'mParentView'"), R.id.parent, "field 'mParentView'");
        target.mImageView = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'mImageView'"), R.id.image, "field 'mImageView'");
        target.mMerchandiseMoney = finder.castView((View) finder.findRequiredView(source, R.id.merchandise_money, "field 'mMerchandiseMoney'"), R.id.merchandise_money, "field 'mMerchandiseMoney'");
        target.mCouponMoney = finder.castView((View) finder.findRequiredView(source, R.id.coupon_money, "field 'mCouponMoney'"), R.id.coupon_money, "field 'mCouponMoney'");
        target.mPayMoney = finder.castView((View) finder.findRequiredView(source, R.id.pay_money, "field 'mPayMoney'"), R.id.pay_money, "field 'mPayMoney'");
        target.mContainerView = finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'mContainerView'"), R.id.container, "field 'mContainerView'");
        target.mFocusView = finder.castView((View) finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'"), R.id.focus_view, "field 'mFocusView'");
        // Kept as a plain View with no cast, because the activity only toggles its visibility.
        target.mLoadingView = (View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_pay, "field 'mPayButton', method 'onClick', and method 'onFocusChange'");
        target.mPayButton = (Button) finder.castView(view, R.id.btn_pay, "field 'mPayButton'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
        // been dispatched, which keeps one press from opening the pay dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        // The arguments are passed in the order of the activity's onFocusChange(boolean, View),
        // which resizes the button text. The activity's other onFocusChange(View, boolean) serves
        // the list rows.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(hasFocus, v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Every field bound above is nulled so the activity no longer holds the views. The
        // listeners set on the pay button are not removed here.
        target.mParentView = null;
        target.mImageView = null;
        target.mMerchandiseMoney = null;
        target.mCouponMoney = null;
        target.mPayMoney = null;
        target.mContainerView = null;
        target.mFocusView = null;
        target.mLoadingView = null;
        target.mPayButton = null;
    }
}
