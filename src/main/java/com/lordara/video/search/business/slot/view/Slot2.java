/*
 * Common contract for home-page slot views. They take a model through setPicUrl, report the type
 * string that SlotHelper classifies, follow the item's focus state, and may report the end of a
 * timed task through SlotCallback.
 */
package com.lordara.video.search.business.slot.view;

/**
 * 首页位视图接口
 */
public interface Slot2<T> {

    /**
     * 设置为是否空位，false表示空位，不显示图片和出现更新按钮
     *
     * @param isValid 是否是真实的首页位
     */
    void setValid(boolean isValid);

    /**
     * @return true表示为有图片
     */
    boolean isValid();

    /**
     * Binds the model to the view. MultiSrcSlotView accepts null here; the picture and pure slots
     * dereference it.
     */
    void setPicUrl(T model);

    /**
     * @return 当前Slot的类型对应的type字段
     */
    String getSlotType();

    /**
     * 设置焦点状态，会根据Item焦点状态对其进行选中设置
     */
    void setFocusState(boolean focus);

    /**
     * 设置首页位对应的回调，当任务结束的时候的回调
     */
    void setCallback(SlotCallback callback);

    interface SlotCallback {
        /**
         * MultiSrcSlotView calls this when its countdown reaches zero; the picture and pure slots
         * never call it.
         */
        void onFinish();
    }
}
