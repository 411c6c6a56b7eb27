package com.lordara.video.search.data.event;

/**
 * 处理南瓜运营活动检测安装成功 跳过安装页面
 *
 */
public class FinishSkipActivityEvent {
}
