/*
 * Defines the coupon list view and presenter pair: the view receives its presenter as a
 * ValueCallback result and shows the loaded list.
 */
package com.lordara.video.search.business.vip.coupon;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.CouponListResp;

public interface CouponContract {
    interface CouponContractView extends ValueCallback<CouponContractPresenter>{
        void showCoupons(CouponListResp resp);
    }

    interface CouponContractPresenter extends PageLifecycleCallback{
        void loadCoupons();
    }
}
