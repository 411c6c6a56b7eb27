package com.lordara.video.search.view.navigation;

public interface NavigationListener {

    /**
     * 点击事件
     * @param position 位置
     */
    void onItemClick(int position);

    /**
     * 焦点状态改变回调
     * @param position   位置
     * @param isSelected 是否选中
     * @param isFocused  是否获取焦点
     */
    void onItemFocusChanged(int position, boolean isSelected, boolean isFocused);
}
