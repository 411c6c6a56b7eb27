package com.lordara.video.search.data.event;

/**
 * 初始化消息
 *
 */
public class InitManageEvent {
}
