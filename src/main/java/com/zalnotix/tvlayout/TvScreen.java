package com.zalnotix.tvlayout;

/**
 * 屏幕真实尺寸（像素），由 {@link TvLayoutUtils#init(android.content.Context)} 写入；之前为设计尺寸 1920x1080。
 */
public class TvScreen {
    public static int width = 1920;
    public static int height = 1080;
}
