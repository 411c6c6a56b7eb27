/*
 * Wraps one OrderInfo in a public mutable field set by the constructor.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.OrderInfo;

public class ActiveVipEvent {

    public OrderInfo orderInfo;

    public ActiveVipEvent(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
