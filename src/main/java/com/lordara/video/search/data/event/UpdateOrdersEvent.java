package com.lordara.video.search.data.event;

/**
 * 支付成功后 更新订单状态
 *
 */
public class UpdateOrdersEvent {
}
