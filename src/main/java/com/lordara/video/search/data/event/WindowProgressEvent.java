/*
 * Holds one value of the package-private enum Type, whose sole constant is Show.
 */
package com.lordara.video.search.data.event;

/**
 * 窗口进度条相关消息
 *
 */

public class WindowProgressEvent {

    enum Type{
        Show
    }

    Type mType;

    public WindowProgressEvent(Type mType) {
        this.mType = mType;
    }
}
