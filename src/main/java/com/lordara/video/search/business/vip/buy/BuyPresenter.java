/*
 * Drives the buy screen: starting the page requests sales info for the VIP type, picking a coupon
 * requests that coupon, and each HTTP callback reaches the view by matching its request id against
 * the last id stored for that kind of request. Stopping the page cancels every request grouped
 * under this presenter.
 */
package com.lordara.video.search.business.vip.buy;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.GetCouponReq;
import com.lordara.video.search.data.GetCouponResp;
import com.lordara.video.search.data.SalesInfoReq;
import com.lordara.video.search.data.SalesInfoResp;
import com.lordara.video.search.data.bean.CouponItem;

class BuyPresenter implements HttpObserver, BuyContract.BuyContractPresenter {

    private BuyContract.BuyContractView view;

    private String salesInfoRequestId;
    private String couponRequestId;

    private int vipType;

    /**
     * Registers with the view during construction, so creating the presenter is enough to wire the
     * pair.
     */
    BuyPresenter(BuyContract.BuyContractView view, int vipType) {
        this.view = view;
        view.setPresenter(this);
        this.vipType = vipType;
    }

    @Override
    public void onStart() {
        loadSalesInfo();
    }

    @Override
    public void onStop() {
        RequestManager.getTarget().cancelGroup(this);
    }

    @Override
    public void loadSalesInfo() {
        salesInfoRequestId = new SalesInfoReq(vipType).execute(this, SalesInfoResp.class);
    }

    @Override
    public void selectCoupon(CouponItem item) {
        couponRequestId = new GetCouponReq(item.couponId).execute(this, GetCouponResp.class);
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        // Ids are compared against the latest request of each kind, so a response to an older,
        // superseded request matches neither and is dropped.
        if(requestId.equals(salesInfoRequestId)){
            SalesInfoResp resp = (SalesInfoResp) response;
            view.showSalesInfo(resp);
        }else if(requestId.equals(couponRequestId)){
            GetCouponResp resp = (GetCouponResp) response;
            view.showCouponResult(resp);
        }
    }

    @Override
    public void onHttpError(String requestId, int httpErrorCode, HttpError error) {
        // Only a failed coupon request reaches the view, as a null result; sales info errors
        // produce no view call.
        if(requestId.equals(couponRequestId)){
            view.showCouponResult(null);
        }
    }
}
