/*
 * Fills the eight view fields of a TencentActivateActivity from its layout and releases them. bind
 * looks each view up by id, casting where the field is a TextView or ImageView. unbind nulls every
 * field so the views are no longer referenced.
 */
package com.lordara.video.search.business.vip.tencent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordara.video.search.R;

public class TencentActivateActivity$$ViewBinder<T extends com.lordara.video.search.business.vip.tencent.TencentActivateActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'"), R.id.tv_title, "field 'mTitleView'");
        target.mQrCodeView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_qr_code, "field 'mQrCodeView'"), R.id.iv_qr_code, "field 'mQrCodeView'");
        // Fields typed as plain View skip the castView step; only the TextView and ImageView
        // fields are cast. A missing id fails with the quoted field description.
        target.mLoadingView = (View) finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingView'");
        target.mActiveResultView = (View) finder.findRequiredView(source, R.id.lv_active_result, "field 'mActiveResultView'");
        target.mResultTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_active_result, "field 'mResultTextView'"), R.id.tv_active_result, "field 'mResultTextView'");
        target.mActivateCourseView = (View) finder.findRequiredView(source, R.id.tv_active_course, "field 'mActivateCourseView'");
        target.mActivateErrorTipView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_active_error_tip, "field 'mActivateErrorTipView'"), R.id.tv_active_error_tip, "field 'mActivateErrorTipView'");
        target.mMonthActiveTipView = (View) finder.findRequiredView(source, R.id.tv_month_receive_tip, "field 'mMonthActiveTipView'");
    }

    @Override 
    public void unbind(T target) {
        target.mTitleView = null;
        target.mQrCodeView = null;
        target.mLoadingView = null;
        target.mActiveResultView = null;
        target.mResultTextView = null;
        target.mActivateCourseView = null;
        target.mActivateErrorTipView = null;
        target.mMonthActiveTipView = null;
    }
}
