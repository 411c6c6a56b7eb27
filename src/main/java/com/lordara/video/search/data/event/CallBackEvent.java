/*
 * Wraps a single boolean isUpdate in a public field set by the constructor.
 */
package com.lordara.video.search.data.event;

/**
 * 是否可以进行版本升级/下载
 *
 */
public class CallBackEvent {

    public boolean isUpdate;

    public CallBackEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
