package com.lordara.video.search.data.event;

/**
 * 切换登录状态发送历史记录更新事件
 *
 */
public class UpdateHistoryEvent {

}
