/*
 * Loads a coupon list over HTTP and passes it to the coupon view, acting both as the view's
 * presenter and as the request's observer. The constructor hands itself to the view through
 * onResult, loadCoupons starts the request, and onStop cancels every request grouped under this
 * observer.
 */
package com.lordara.video.search.business.vip.coupon;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.CouponListReq;
import com.lordara.video.search.data.CouponListResp;

class CouponPresenter implements HttpObserver, CouponContract.CouponContractPresenter {
    private CouponContract.CouponContractView view;
    private String requestId;

    CouponPresenter(CouponContract.CouponContractView couponView) {
        view = couponView;
        couponView.onResult(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void loadCoupons() {
        // The returned id is kept so that callbacks from older or unrelated requests are ignored
        // below.
        requestId = new CouponListReq().execute(this, CouponListResp.class);
    }

    @Override
    public void onHttpSuccess(String taskId, Object response) {
        if (taskId.equals(requestId)) {
            CouponListResp data = (CouponListResp) response;
            view.showCoupons(data);
        }
    }

    @Override
    public void onHttpError(String taskId, int code, HttpError httpError) {
        if (taskId.equals(requestId)) {
            // A null result tells the view that the load failed.
            view.showCoupons(null);
        }
    }

    @Override
    public void onStop() {
        RequestManager.getTarget().cancelGroup(this);
    }
}
