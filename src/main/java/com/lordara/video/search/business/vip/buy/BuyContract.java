/*
 * Declares the view and presenter pair for the VIP buy screen: the presenter, which also takes
 * page lifecycle callbacks, loads sales info and claims a chosen coupon, and hands each result to
 * the view.
 */
package com.lordara.video.search.business.vip.buy;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.GetCouponResp;
import com.lordara.video.search.data.SalesInfoResp;
import com.lordara.video.search.data.bean.CouponItem;

class BuyContract {

    interface BuyContractView {
        void setPresenter(BuyContractPresenter presenter);

        void showSalesInfo(SalesInfoResp resp);
        void showCouponResult(GetCouponResp resp);
    }
    interface BuyContractPresenter extends PageLifecycleCallback {
        void loadSalesInfo();
        void selectCoupon(CouponItem item);
    }
}
