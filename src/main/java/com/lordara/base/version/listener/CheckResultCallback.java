package com.lordara.base.version.listener;

import com.lordara.base.version.bean.AppVInfo;

/**
 * 版本更新提示回调
 */
public interface CheckResultCallback {
    /**
     * 版本更新检测开始
     */
    void onCheckStart();

    /**
     * 检测到一般更新
     */
    void onUpdateFound(AppVInfo appInfo);

    /**
     * 检测到急推版本
     */
    void onUrgentUpdate(AppVInfo appInfo);

    /**
     * 没有更新
     */
    void onNoUpdate(int code);

}
