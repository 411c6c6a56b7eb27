package com.lordara.video.search.data.event;

/**
 * 清除播放时间（重新开始计数）
 *
 */
public class ClearPlayTimeEvent {

}
