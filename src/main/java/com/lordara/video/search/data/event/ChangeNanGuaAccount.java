package com.lordara.video.search.data.event;

/**
 * 性别切换和南瓜电影账号切换event
 *
 */
public class ChangeNanGuaAccount {
}
