package com.lordara.video.search.data.event;

/**
 * 电视预安装app列表
 *
 */
public class PreLoadEvent {

}
