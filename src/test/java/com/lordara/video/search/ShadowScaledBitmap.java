package com.lordara.video.search;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;

/**
 * Robolectric's legacy graphics keep no pixels for a bitmap made through a scaling matrix (a device
 * does), so reading them fails; here such a bitmap gets blank pixels of its size. Used by runs that
 * open screens which blur a capture of the window (the T9 keyboard of the search screen). Native
 * graphics (a class's {@code @GraphicsMode(NATIVE)}) keep the pixels: there Robolectric's own shadow serves.
 */
@Implements(value = Bitmap.class, isInAndroidSdk = false, shadowPicker = ShadowScaledBitmap.Picker.class)
public class ShadowScaledBitmap extends ShadowLegacyBitmap {

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowScaledBitmap.class, ShadowNativeBitmap.class);
        }
    }

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix,
                                         boolean filter) {
        Bitmap bitmap = ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        ShadowLegacyBitmap shadow = Shadow.extract(bitmap);
        if (ReflectionHelpers.getField(shadow, "bufferedImage") == null) {
            ReflectionHelpers.setField(shadow, "bufferedImage",
                    new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB));
        }
        return bitmap;
    }
}
