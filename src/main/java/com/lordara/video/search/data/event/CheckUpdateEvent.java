package com.lordara.video.search.data.event;

/**
 * 版本检测
 *
 */
public class CheckUpdateEvent {

}
