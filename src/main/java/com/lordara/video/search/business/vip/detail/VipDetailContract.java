/*
 * Pairs the order-history presenter, which adds loadOrders to the page lifecycle, with the page it
 * drives. That page receives the presenter through onResult and shows either orders or a
 * not-logged-in state.
 */
package com.lordara.video.search.business.vip.detail;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.bean.OrderInfo;

import java.util.List;

public interface VipDetailContract {
    interface Presenter extends PageLifecycleCallback {
        void loadOrders();
    }

    interface View2 extends ValueCallback<Presenter> {
        void showOrders(List<OrderInfo> orders, int emptyRes);

        void showNotLogin();
    }
}
