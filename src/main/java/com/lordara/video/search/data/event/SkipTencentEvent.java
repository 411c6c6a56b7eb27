/*
 * Carries one boolean, isSkip, copied from its constructor argument.
 */
package com.lordara.video.search.data.event;

/**
 * 若腾讯版本不支持播放，是否跳转陌陌视频
 *
 */
public class SkipTencentEvent {

    public boolean isSkip;

    public SkipTencentEvent(boolean isSkip) {
        this.isSkip = isSkip;
    }

}
