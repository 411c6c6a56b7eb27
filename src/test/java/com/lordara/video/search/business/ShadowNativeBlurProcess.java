package com.lordara.video.search.business;

import android.graphics.Bitmap;

import me.kaede.androidjnisample.NativeBlurProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The blur library (a JNI library on a device, a Java stand-in here) under Robolectric's legacy
 * graphics: the bitmaps captured from a window there carry no pixels to read, so the blur hands
 * the bitmap back as it is. (Native graphics would have pixels but has no Linux Arm build.)
 */
@Implements(NativeBlurProcess.class)
public class ShadowNativeBlurProcess {

    @Implementation
    public static Bitmap a(Bitmap src, float radius) {
        return src;
    }
}
