package com.lordara.video.search.data.event;

/**
 * 在支付过程中 触发的event
 *
 */
public class PayEvent {
}
