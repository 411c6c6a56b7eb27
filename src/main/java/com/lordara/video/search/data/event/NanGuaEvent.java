package com.lordara.video.search.data.event;

/**
 * 安装了南瓜电影  有了相关的banner
 *
 */
public class NanGuaEvent {
}
