/*
 * Links the coupon page to its presenter. The presenter starts the list and account requests and
 * returns their tags, and the view receives each result with the matching tag.
 */
package com.lordara.video.search.business.coupon;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.UseCouponResp;
import com.lordara.video.search.data.VipInfoResp;

interface UseCouponContract {

    interface Presenter extends PageLifecycleCallback {

        String requestUseCouponList(int cardId);

        String requestVipInfo();
    }

    interface View2 extends ValueCallback<Presenter> {

        void onCouponListLoaded(String tag, UseCouponResp result);

        void onVipInfoLoaded(String tag, VipInfoResp result);

    }


}
