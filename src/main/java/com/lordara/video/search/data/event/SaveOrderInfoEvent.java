/*
 * Carries one OrderInfo reference in a public field set by the constructor.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.OrderInfo;

/**
 * 保存支付订单event
 *
 */
public class SaveOrderInfoEvent {

    public OrderInfo orderInfo;

    public SaveOrderInfoEvent(OrderInfo orderInfo){
        this.orderInfo = orderInfo;
    }
}
