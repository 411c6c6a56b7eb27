/*
 * Holds app-wide scale factors in static fields. initRadio stores the design size, reads the
 * display's pixel size with the longer side taken as width, and derives the width, height, average
 * and density ratios that layout code reads afterwards.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕适配比例：界面按标准尺寸（1920x1080）设计，运行时按真实屏幕尺寸算出缩放比例。
 * 在 Application 启动时调用 {@link #initRadio(Context, int, int)} 一次；之前各比例为 1。
 */
public class LayoutRadio {

    /** 设计稿宽度 */
    public static int STANDARD_WIDTH = 1920;
    /** 设计稿高度 */
    public static int STANDARD_HEIGHT = 1080;

    /** 屏幕真实宽度（像素） */
    public static int REAL_WIDTH = 1920;
    /** 屏幕真实高度（像素） */
    public static int REAL_HEIGHT = 1080;

    /** 宽度缩放比例 = REAL_WIDTH / STANDARD_WIDTH */
    public static float RADIO_WIDTH = 1.0F;
    /** 高度缩放比例 = REAL_HEIGHT / STANDARD_HEIGHT */
    public static float RADIO_HEIGHT = 1.0F;
    /** 宽高缩放比例的平均值，用于字体、圆角、边框等不分方向的尺寸 */
    public static float RADIO_AVERAGE = 1.0F;
    /** 屏幕密度相对标准 1080p 电视密度（xhdpi, 2.0）的比例 */
    public static float RADIO_DENSITY = 1.0F;

    private static final float STANDARD_DENSITY = 2.0F;

    /**
     * 按屏幕真实尺寸计算缩放比例。横屏电视上取长边为宽。
     *
     * @param context        上下文
     * @param standardWidth  设计稿宽度
     * @param standardHeight 设计稿高度
     */
    public static void initRadio(Context context, int standardWidth, int standardHeight) {
        STANDARD_WIDTH = standardWidth;
        STANDARD_HEIGHT = standardHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics include the areas taken by system bars. Without a WindowManager, the
            // resource metrics are used instead.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // A display reporting no size leaves the real sizes and all ratios unchanged, though the
        // design size is already stored.
        if (w <= 0 || h <= 0) {
            return;
        }
        REAL_WIDTH = Math.max(w, h);
        REAL_HEIGHT = Math.min(w, h);
        // With a 1920x1080 design on a 1280x720 screen, both ratios come to about 0.667, and so
        // does the average.
        RADIO_WIDTH = REAL_WIDTH / (float) STANDARD_WIDTH;
        RADIO_HEIGHT = REAL_HEIGHT / (float) STANDARD_HEIGHT;
        RADIO_AVERAGE = (RADIO_WIDTH + RADIO_HEIGHT) / 2;
        if (metrics.density > 0) {
            // A density of 1.5 gives 0.75, and a density of zero keeps the previous value.
            RADIO_DENSITY = metrics.density / STANDARD_DENSITY;
        }
    }
}
