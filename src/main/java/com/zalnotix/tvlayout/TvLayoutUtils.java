/*
 * Sets up scaling against a 1920x1080 design size, then copies the real screen size into TvScreen.
 */
package com.zalnotix.tvlayout;

import android.content.Context;

import com.lordara.tvlayout.LayoutRadio;

/**
 * 屏幕适配初始化：按 1920x1080 的设计尺寸计算缩放比例（{@link LayoutRadio}），并记下屏幕尺寸（{@link TvScreen}）。
 */
public class TvLayoutUtils {

    public static void init(Context context) {
        LayoutRadio.initRadio(context, 1920, 1080);
        // This must run after initRadio, because the real size is read from LayoutRadio only once
        // that call has had the context.
        TvScreen.width = LayoutRadio.REAL_WIDTH;
        TvScreen.height = LayoutRadio.REAL_HEIGHT;
    }
}
