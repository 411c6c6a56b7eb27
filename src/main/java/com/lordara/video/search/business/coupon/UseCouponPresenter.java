/*
 * Runs the two network requests behind the coupon page and forwards each outcome to the view,
 * together with the tag that execute returned. Its constructor passes itself to view.onResult, so
 * the view gets its presenter simply by creating one. Account info is cached in Session on
 * success. On failure the list callback gets null, while the account callback gets null after a
 * 403 and the Session value otherwise.
 */
package com.lordara.video.search.business.coupon;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.UseCouponReq;
import com.lordara.video.search.data.UseCouponResp;
import com.lordara.video.search.data.VipInfoReq;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.utils.LogUtils;

class UseCouponPresenter implements UseCouponContract.Presenter {

    private UseCouponContract.View2 view;

    UseCouponPresenter(UseCouponContract.View2 view) {
        this.view = view;
        // This call is the only way the view receives the presenter.
        view.onResult(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public String requestUseCouponList(int cardId) {
        return new UseCouponReq(cardId).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String tag, Object resp) {
                UseCouponResp result = (UseCouponResp) resp;
                LogUtils.log("UseCouponPresenter", "reqUseCouponList: " + result);
                // The cast assumes execute built a UseCouponResp, as its class argument asks.
                view.onCouponListLoaded(tag, result);
            }

            @Override
            public void onHttpError(String tag, int code, HttpError error) {
                // Errors are logged and reported to the view with a null result.
                LogUtils.logWithStack("UseCouponPresenter", "reqUseCouponList: " + code, error);
                view.onCouponListLoaded(tag, (UseCouponResp) null);
            }
        }, UseCouponResp.class);
    }

    @Override
    public String requestVipInfo() {
        return new VipInfoReq().execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String tag, Object resp) {
                VipInfoResp result = (VipInfoResp) resp;
                LogUtils.log("UseCouponPresenter", "reqVipInfo: " + result);
                // The cache is written before the callback, so later openings start from this
                // copy.
                Session.setVipInfo(result);
                view.onVipInfoLoaded(tag, result);
            }

            @Override
            public void onHttpError(String tag, int code, HttpError error) {
                LogUtils.logWithStack("UseCouponPresenter", "reqVipInfo: " + code, error);
                // 403 clears the cached info, so the page closes. Other errors hand the view the
                // cached info, or null (the page closes) when there is none.
                if (code == 403) {
                    Session.setVipInfo((VipInfoResp) null);
                    view.onVipInfoLoaded(tag, (VipInfoResp) null);
                } else {
                    view.onVipInfoLoaded(tag, Session.getVipInfo());
                }
            }
        }, VipInfoResp.class);
    }
}
