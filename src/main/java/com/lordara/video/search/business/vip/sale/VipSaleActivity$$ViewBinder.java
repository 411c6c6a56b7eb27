/*
 * Copies the three views of a VipSaleActivity layout into its fields and clears them again. bind
 * looks each view up by id under the source, and unbind sets every field back to null.
 */
package com.lordara.video.search.business.vip.sale;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;
import com.lordara.video.search.view.VScrollFrameLayout;

public class VipSaleActivity$$ViewBinder<T extends com.lordara.video.search.business.vip.sale.VipSaleActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent, so each
        // of these ids must exist in the inflated layout; castView also checks the view type for
        // ivBg and mSalesParent.
        target.loadingView = (View) finder.findRequiredView(source, R.id.loading, "field 'loadingView'");
        target.ivBg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vip_sale_bg, "field 'ivBg'"), R.id.iv_vip_sale_bg, "field 'ivBg'");
        target.mSalesParent = (VScrollFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_vip_sale_parent, "field 'mSalesParent'"), R.id.ll_vip_sale_parent, "field 'mSalesParent'");
    }

    @Override 
    public void unbind(T target) {
        target.loadingView = null;
        target.ivBg = null;
        target.mSalesParent = null;
    }
}
