package com.lordara.video.search.base.callback;

/**
 * 功能：页面的生命周期回调
 */

public interface PageLifecycleCallback {
    /**
     * 页面显示
     */
    void onStart();

    /**
     * 页面隐藏
     */
    void onStop();
}
