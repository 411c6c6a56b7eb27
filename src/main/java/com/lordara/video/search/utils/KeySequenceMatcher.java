/*
 * Matches a fixed sequence of key presses by appending each key's name, without separators, to a
 * buffer and comparing it against the target after every press.
 */
package com.lordara.video.search.utils;

import android.view.KeyEvent;

/**
 * 组合按键匹配类
 */
public class KeySequenceMatcher {

    private String target;
    private StringBuilder buffer = new StringBuilder();
    private MatchCallback callback;

    /**
     * @param targetSeq 需要匹配的按键组合
     */
    public KeySequenceMatcher(String targetSeq, MatchCallback callback) {
        this.target = targetSeq;
        this.callback = callback;
    }

    /**
     * 记录按键值
     */
    public void onKeyDown(int keyCode) {
        // Names are keyCodeToString output without the KEYCODE_ prefix, so target "UPUPDOWN"
        // matches UP, UP, DOWN. A wrong key empties the buffer and is not reused as a new start,
        // so for target "12" the presses 1, 1, 2 never match.
        buffer.append(keyCodeToName(keyCode));
        final String currSeq = buffer.toString().trim();
        if (target.startsWith(currSeq)) {
            if (target.equals(currSeq)) {
                clear();
                onMatch();
            }
        } else {
            //按键不匹配，重置
            clear();
        }
    }

    /**
     * KeyCode 转成按键名称
     */
    private String keyCodeToName(int keyCode) {
        return KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
    }

    private void clear() {
        buffer.setLength(0);
    }

    private void onMatch() {
        if (null != callback) {
            callback.onMatch();
        }
    }

    public interface MatchCallback {

        /**
         * 组合键匹配成功回调
         */
        void onMatch();
    }
}
