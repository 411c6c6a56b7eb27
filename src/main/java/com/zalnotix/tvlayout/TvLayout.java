/*
 * Entry point that does nothing but forward to TvLayoutUtils.init with the same context.
 */
package com.zalnotix.tvlayout;

import android.content.Context;

/**
 * 屏幕适配初始化入口，同 {@link TvLayoutUtils#init(Context)}。
 */
public class TvLayout {

    public static void init(Context context) {
        TvLayoutUtils.init(context);
    }
}
