/*
 * Generic single-method callback that hands one result of type T back.
 */
package com.lordara.video.search.base.callback;

/**
 * 功能: 值回调
 */

public interface ValueCallback<T> {
    void onResult(T t);
}
