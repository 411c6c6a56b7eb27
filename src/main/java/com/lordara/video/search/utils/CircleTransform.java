/*
 * Glide BitmapTransformation that fits the loaded bitmap to the requested size, either by its own
 * scale-and-crop or by ThumbnailUtils. It then paints the result through a BitmapShader into a
 * rounded rectangle whose corner radius is half the shorter side. A square target gives a circle;
 * a 200x100 target gets radius 50 and semicircular ends. The output comes from Glide's pool when a
 * bitmap of that size and config is free.
 */
package com.lordara.video.search.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransform extends BitmapTransformation {

    /**
     * Overwritten on each transform call from the latest requested size.
     */
    private int radius;

    private int outWidth;

    private int outHeight;

    /**
     * Chooses scaleToCover over ThumbnailUtils.extractThumbnail, and is the only value in getId.
     */
    private boolean centerCrop = false;

    public CircleTransform(Context context, boolean centerCrop) {
        super(context);
        this.centerCrop = centerCrop;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        if (bitmap == null) {
            return null;
        }
        // getId reports only the crop mode. Glide uses that id as part of the
        // cache key.
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        radius = Math.min(outWidth, outHeight) / 2;
        Bitmap circleBitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (circleBitmap == null) {
            circleBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Bitmap sourceBitmap;
        if (centerCrop) {
            sourceBitmap = scaleToCover(bitmap, outWidth, outHeight);
        } else {
            sourceBitmap = ThumbnailUtils.extractThumbnail(bitmap, outWidth, outHeight);
        }

        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats edge pixels wherever the source is smaller than the canvas.
        paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, outWidth, outHeight);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return circleBitmap;
    }

    @Override
    public String getId() {
        return "CircleTransform{centerCrop=" + centerCrop + "}";
    }

    private Bitmap scaleToCover(Bitmap source, int toWidth, int toHeight) {
        if (source == null) {
            return null;
        }

        float scaleRate;
        if (source.getWidth() < source.getHeight()) {
            scaleRate = (float) toWidth / source.getWidth();
        } else {
            scaleRate = (float) toHeight / source.getHeight();
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scaleRate, scaleRate);
        return cropCenter(matrix, source, toWidth, toHeight, false);
    }

    /**
     * Recomputes the scale so the relatively shorter side matches the target, and skips scaling
     * when that factor lies between 0.9 and 1.0. It then crops destWidth by destHeight, centred
     * horizontally with y fixed at 0, so extra height is cut from the bottom. Trace: 400x300 to
     * 100x100 gives ratio 1.33 over 1, scale 0.33, a 133x100 copy and x = 33/2 = 16. scaleToCover
     * passes needsRecycle false, so src survives, while an intermediate scaled copy is recycled
     * once the crop differs from it.
     */
    private Bitmap cropCenter(Matrix m, Bitmap src, int destWidth, int destHeight, boolean needsRecycle) {
        float srcWidth = (float) src.getWidth();
        float srcHeight = (float) src.getHeight();
        float srcRatio = srcWidth / srcHeight;
        float destRatio = (float) destWidth / (float) destHeight;
        float scale;
        if (srcRatio > destRatio) {
            scale = (float) destHeight / srcHeight;
            if (scale < 0.9F || scale > 1.0F) {
                m.setScale(scale, scale);
            } else {
                m = null;
            }
        } else {
            scale = (float) destWidth / srcWidth;
            if (scale < 0.9F || scale > 1.0F) {
                m.setScale(scale, scale);
            } else {
                m = null;
            }
        }

        Bitmap scaledSrc;
        if (m != null) {
            scaledSrc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        } else {
            scaledSrc = src;
        }

        if (needsRecycle && scaledSrc != src) {
            src.recycle();
        }

        int width = scaledSrc.getWidth();
        int dx = Math.max(0, width - destWidth);
        int x = dx / 2;
        int y = 0;
        Bitmap result = Bitmap.createBitmap(scaledSrc, x, y, destWidth, destHeight);
        if (result != scaledSrc && (needsRecycle || scaledSrc != src)) {
            scaledSrc.recycle();
        }
        return result;
    }

}
