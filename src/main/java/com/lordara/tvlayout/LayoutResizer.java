package com.lordara.tvlayout;

import android.view.View;
import android.view.ViewGroup;

import com.zalnotix.tvlayout.TvLayoutScaler;

/**
 * 布局缩放入口：按 {@link LayoutRadio} 的比例（或给定比例）缩放 View 的尺寸、边距、内边距和字体。
 * 缩放本身由 {@link TvLayoutScaler} 完成。
 */
public class LayoutResizer {

    /** 按全局比例缩放 */
    public static void resize(View view, ViewGroup.LayoutParams params) {
        TvLayoutScaler.scaleView(view, params);
    }

    /** 按给定的宽、高比例缩放 */
    public static void resize(View view, ViewGroup.LayoutParams params, float widthRadio, float heightRadio) {
        TvLayoutScaler.scaleViewBy(view, params, widthRadio, heightRadio);
    }
}
