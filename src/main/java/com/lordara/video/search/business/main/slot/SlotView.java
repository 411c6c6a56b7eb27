/*
 * Contract that every slot view implements: bind fills it from an item, recycle resets it for
 * reuse, and callers query focus, click handling, type, title and occupied area.
 */
package com.lordara.video.search.business.main.slot;

import android.graphics.Rect;

public interface SlotView<T> {
    /**
     * 根据Item类型调整区域
     *
     * @return 实际占用位置
     */
    Rect adjustRect(Rect rect);

    void bind(String srcDetail, T item);

    void recycle(String srcDetail, T item);

    /**
     * 点击，返回是否处理点击事件
     */
    boolean onClick();

    /**
     * 焦点
     */
    boolean onFocusChanged(boolean focused);

    String getSlotType();

    String getTitle();
}
