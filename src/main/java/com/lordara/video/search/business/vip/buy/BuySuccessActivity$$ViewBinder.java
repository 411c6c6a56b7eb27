/*
 * Wires the purchase success screen's card number label, card type label and activate button to
 * the activity's fields. It routes clicks on the button to onActivateClick through a listener that
 * drops rapid repeat clicks. bind looks up each view as required, so a layout lacking any of these
 * ids fails at bind time, and unbind clears the same three fields.
 */
package com.lordara.video.search.business.vip.buy;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordara.video.search.R;

public class BuySuccessActivity$$ViewBinder<T extends BuySuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_vip_card_sn, "field 'tvCardSn'");
        target.tvCardSn = finder.castView(view, R.id.tv_vip_card_sn, "field 'tvCardSn'");
        view = finder.findRequiredView(source, R.id.tv_vip_card_type, "field 'tvVipCardType'");
        target.tvVipCardType = finder.castView(view, R.id.tv_vip_card_type, "field 'tvVipCardType'");
        // The description names both the field and the click method because this one view serves
        // both.
        view = finder.findRequiredView(source, R.id.btn_vip_activate, "field 'btnActivate' and method 'onActivateClick'");
        target.btnActivate = finder.castView(view, R.id.btn_vip_activate, "field 'btnActivate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActivateClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvCardSn = null;
        target.tvVipCardType = null;
        target.btnActivate = null;
    }
}
