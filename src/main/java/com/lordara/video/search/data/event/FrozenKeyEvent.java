/*
 * Carries one boolean, frozenKey, declared after the constructor that sets it.
 */
package com.lordara.video.search.data.event;

/**
 * 禁掉遥控器按键事件
 *
 */
public class FrozenKeyEvent {

    public FrozenKeyEvent(boolean frozenKey) {
        this.frozenKey = frozenKey;
    }

    public boolean frozenKey;
}
