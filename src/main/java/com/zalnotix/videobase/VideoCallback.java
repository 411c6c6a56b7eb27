package com.zalnotix.videobase;

/**
 * 视频跳转状态回调：先 onStart，再 onSuccess 或 onFailure 之一。
 */
public interface VideoCallback {

    void onStart(VideoInfo info);

    void onSuccess(VideoInfo info);

    void onFailure(VideoInfo info);
}
