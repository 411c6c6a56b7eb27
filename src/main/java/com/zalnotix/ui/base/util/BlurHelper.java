/*
 * Blurs a bitmap by the given radius through NativeBlurProcess, whose a() is called once when the
 * class loads.
 */
package com.zalnotix.ui.base.util;

import android.graphics.Bitmap;

import me.kaede.androidjnisample.NativeBlurProcess;

public class BlurHelper {

    static {
        NativeBlurProcess.a();
    }

    public static Bitmap doBlur(Bitmap sentBitmap, int radius) {
        return NativeBlurProcess.a(sentBitmap, radius);
    }
}
