/*
 * Callback for reporting whether focus was gained or lost.
 */
package com.lordara.video.search.view.focus;

public interface FocusStateListener {

    /**
     *
     * @param gainFocus 是否获取焦点
     */
    void onFocusStateChanged(boolean gainFocus);
}
