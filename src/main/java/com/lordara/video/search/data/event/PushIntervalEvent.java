package com.lordara.video.search.data.event;

/**
 * 轮询搜索结果字
 *
 */

public class PushIntervalEvent {

}
