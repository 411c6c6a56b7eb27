/*
 * Shows a page of VIP card offers and sends the user to payment for the one they click. initData
 * starts one sales request and keeps its id. The matching response hides the loading view, sets
 * the background and adds one focusable image per offer to mSalesParent. Each image carries its
 * offer as a tag, which onClick reads back to open PayActivity, while focus changes scale the
 * image.
 */
package com.lordara.video.search.business.vip.sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;

import com.lordara.video.search.R;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.vip.buy.PayActivity;
import com.lordara.video.search.data.VipSalesReq;
import com.lordara.video.search.data.VipSalesResp;
import com.lordara.video.search.data.bean.VipCardSale;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.view.VScrollFrameLayout;

public class VipSaleActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    @Bind(R.id.loading)
    View loadingView;
    @Bind(R.id.iv_vip_sale_bg)
    ImageView ivBg;
    @Bind(R.id.ll_vip_sale_parent)
    VScrollFrameLayout mSalesParent;

    /**
     * Id returned by the request in loadSales; onHttpSuccess compares against it to ignore
     * responses to other requests.
     */
    private String requestId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_sale;
    }

    @Override
    protected void initData(Bundle bundle) {

        loadSales();
    }

    private void loadSales() {
        VipSalesReq req = new VipSalesReq(0);
        requestId = req.execute(this, VipSalesResp.class);
    }

    @Override
    public void onHttpSuccess(String requestID, Object resultObject) {
        super.onHttpSuccess(requestID, resultObject);
        // Only the response whose id matches the stored one is cast to VipSalesResp, so results of
        // other requests never reach that cast.
        if (requestID.equals(requestId)) {
            VipSalesResp resp = (VipSalesResp) resultObject;
            showSales(resp);
        }
    }

    private void showSales(VipSalesResp resp) {
        loadingView.setVisibility(View.GONE);
        mSalesParent.setVisibility(View.VISIBLE);
        // The background is loaded only when bg is non-empty; otherwise ivBg keeps what the layout
        // gave it.
        if (!TextUtils.isEmpty(resp.bg)) {
            GlideUtils.getRequestManager(this).load(resp.bg).into(ivBg);
        }
        if (resp.sales != null) {
            for (int i = 0; i < resp.sales.size(); i++) {
                VipCardSale sale = resp.sales.get(i);
                ImageView itemView = createSaleView(sale, i);
                mSalesParent.addView(itemView);
            }
            mSalesParent.setScrollLimitDistance(200);
            // The first offer takes focus. With an empty list getChildAt(0) is null and nothing is
            // focused, and with a null list this block is skipped.
            View focusView = mSalesParent.getChildAt(0);
            if (focusView != null) {
                focusView.requestFocus();
            }
        }
    }

    public ImageView createSaleView(VipCardSale sale, int index) {
        ImageView itemView = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1434, 480);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Items are stacked by top margin inside the FrameLayout. Each is 480 tall, so index 0
        // spans 0 to 480 and index 2 spans 960 to 1440, with no gap or overlap.
        params.topMargin = index * 480;

        itemView.setBackgroundResource(R.drawable.bg_vip_sale_item);
        itemView.setFocusableInTouchMode(true);
        itemView.setFocusable(true);
        itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The offer is stored with the parent's id as the tag key. onClick reads it back with the
        // same key, so both places must use R.id.ll_vip_sale_parent.
        itemView.setTag(R.id.ll_vip_sale_parent, sale);
        itemView.setLayoutParams(params);
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
        GlideUtils.getRequestManager(this).load(sale.pic).into(itemView);
        return itemView;
    }

    @Override
    public void onClick(View view) {
        VipCardSale sale = (VipCardSale) view.getTag(R.id.ll_vip_sale_parent);
        DplusReportHelper.reportMemberCardSlotClick(sale.name);
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("VipCardType", sale.type);
        // Only the card type comes from the offer; the video extras are fixed at -1 and an empty
        // string.
        intent.putExtra("videoId", -1);
        intent.putExtra("videoName", "");
        startActivity(intent);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Passes the focus state, the 1.0 and 1.1 scales and 200 to the shared helper, so the same
        // call runs on both gaining and losing focus.
        AnimationUtils2.animateScaleDefault(view, hasFocus, 1.0f, 1.1f, 200);
    }
}
