package com.lordara.video.search.data.event;

/**
 * 面板控制
 *
 */
public class PlayEvent {
}
