package com.lordara.video.search.data.event;

/**
 * 30min check 到安装了南瓜电影的包
 *
 */
public class NanGuaInstallEvent {

}
