package com.lordara.video.search.utils;

/**
 * Receives the state from QiYiUtil.checkOrderState. Values 1 to 3 are mapped failure codes.
 */
public interface OrderCallback {

    /**
     * 激活码校验结果
     *
     * @param state 0 为激活成功，-1 为校验出错，其余为校验返回的失败状态
     */
    void onResult(int state);
}
