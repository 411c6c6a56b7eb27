/*
 * Carries one boolean, isQQLogin, passed through the constructor unchanged.
 */
package com.lordara.video.search.data.event;

/**
 * 拉取腾讯视频是否可播放
 *
 */
public class CheckTencentEvent {

    public boolean isQQLogin;

    public CheckTencentEvent(boolean isQQLogin) {
        this.isQQLogin = isQQLogin;
    }

}
