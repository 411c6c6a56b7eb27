/*
 * Paints the colour over the source bitmap in place when it is mutable, then passes it with the
 * radius to NativeBlurProcess.a; a null source returns null.
 */
package com.lordara.ui.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import me.kaede.androidjnisample.NativeBlurProcess;

@Deprecated
public class BlurHelper2 {
    static {
        NativeBlurProcess.a();
    }

    public static Bitmap fillColor(Bitmap bitmap, int color) {
        // An immutable bitmap cannot back a Canvas, so it is passed on unpainted.
        if (bitmap.isMutable()) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
        }
        return bitmap;
    }

    public static Bitmap blurBitmap(Context ctx, Bitmap src, int radius, int downscale, int color) {
        if (src == null) {
            return null;
        }
        return NativeBlurProcess.a(fillColor(src, color), radius);
    }
}
