package com.lordara.video.search.data.event;

/**
 * 开机额外开始计数事件（未初始化完成的开机会晚于服务器开机时间 ）
 *
 */
public class StartPlayTimeEvent {

}
