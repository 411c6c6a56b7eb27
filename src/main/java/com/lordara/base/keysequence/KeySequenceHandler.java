/*
 * Matches a stream of key names against one target string. Each call to feed appends a key and
 * fires onMatched once the buffer equals the target.
 */
package com.lordara.base.keysequence;

import android.app.Activity;

/**
 * 按键序列的处理基类
 */
public abstract class KeySequenceHandler {
    private String target;

    /**
     * Holds the keys typed so far; while unmatched it is always a prefix of target or empty.
     */
    private StringBuilder buffer;

    /**
     * @param target 需要自行保证键为 KEYCODE_ 名称的的字母大写且去除前缀部分后的字符串
     */
    public KeySequenceHandler(String target) {
        this.target = target;
        buffer = new StringBuilder();
    }

    /**
     * 输入一个 key 并缓存，匹配成功时回调 onMatched()，与目标首部不符时清空缓存
     */
    public void feed(Activity context, String key) {
        buffer.append(key);
        String typedKeys = buffer.toString();
        if (typedKeys.equals(target)) {
            onMatched(context);
            buffer.setLength(0);
        } else if (!target.startsWith(typedKeys)) {
            buffer.setLength(0);
            if (target.startsWith(key)) {
                buffer.append(key);
            }
        }
    }

    public abstract void onMatched(Activity context);

    public String getTarget() {
        return target;
    }
}
