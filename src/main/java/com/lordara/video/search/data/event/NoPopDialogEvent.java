package com.lordara.video.search.data.event;

/**
 * 该状态下禁止弹出dialog，清除手机验证码 或者 刷新弹窗
 *
 */
public class NoPopDialogEvent {
}
