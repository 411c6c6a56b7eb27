package com.lordara.video.search.data.event;

/**
 * 登录更新收藏和专题状态
 *
 */
public class SubjectCollectEvent {
}
