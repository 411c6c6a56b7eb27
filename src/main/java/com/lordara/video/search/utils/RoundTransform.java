/*
 * A Glide BitmapTransformation that fits the source bitmap into the requested outWidth by
 * outHeight and paints it with rounded corners of mRadius. Draw type 0 uses
 * ThumbnailUtils.extractThumbnail to center-crop. Any other type scales through scaleAndCrop and
 * crops horizontally centered, keeping the top when the type is 1 and the bottom otherwise. The
 * resized bitmap becomes a clamped shader that fills a round rect on a pooled or new ARGB_8888
 * bitmap, leaving the corners outside the rect transparent.
 */
package com.lordara.video.search.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角bitmap转换
 */

public class RoundTransform extends BitmapTransformation {

    /**
     * Selects the resize path: 0 for a centered thumbnail, 1 for a top-aligned crop, and any other
     * value for a bottom-aligned crop.
     */
    private int mDrawType = 0;
    private float mRadius = 0;
    /**
     * Overwritten on every transform call and read only within that call.
     */
    private int mOutWidth = 0;//最终的宽度
    private int mOutHeight = 0;//最终的高度


    public RoundTransform(Context context, float radius) {
        this(context, radius, 0);
    }

    public RoundTransform(Context context, float radius, int drawType) {
        super(context);
        this.mRadius = radius;
        this.mDrawType = drawType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // Records the size of the most recent transform.
        mOutWidth = outWidth;
        mOutHeight = outHeight;
        // A bitmap of the exact size is reused from Glide's pool when one is available, and
        // otherwise a new one is allocated.
        Bitmap result = pool.get(mOutWidth, mOutHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(mOutWidth, mOutHeight, Bitmap.Config.ARGB_8888);
        }
        Bitmap resizedBitmap;
        if (mDrawType == 0) {
            resizedBitmap = ThumbnailUtils.extractThumbnail(toTransform, mOutWidth, mOutHeight);
        } else {
            resizedBitmap = scaleAndCrop(toTransform, mOutWidth, mOutHeight, mDrawType == 1);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(resizedBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, mOutWidth, mOutHeight);
        // The same radius is used for x and y, so the corners are circular arcs.
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so instances with the same radius and draw type
        // share cached results. The output size is not part of the id.
        return "RoundTransform{mRadius=" + mRadius + ", mDrawType=" + mDrawType + '}';
    }

    /**
     * 按比例缩放图片,居中裁剪
     */
    private Bitmap scaleAndCrop(Bitmap source, int newWigth, int newHeight, boolean alignTop) {
        if (source == null) {
            return null;
        }
        float scale;
        if (source.getWidth() < source.getHeight()) {
            scale = (float) newWigth / source.getWidth();
        } else {
            scale = (float) newHeight / source.getHeight();
        }

        Matrix m = new Matrix();
        m.setScale(scale, scale);

        return scaleAndCropWithMatrix(m, source, newWigth, newHeight, false, alignTop);
    }

    private Bitmap scaleAndCropWithMatrix(Matrix m, Bitmap source, int targetWidth,
                                          int targetHeight, boolean recycle, boolean alignTop) {
        Bitmap bitmap;
        float sourceRatio = 1f * source.getWidth() / source.getHeight();
        float targetRatio = 1f * targetWidth / targetHeight;
        Matrix xy = null;
        // A source that is relatively wider than the target is scaled to the target height, so its
        // width overflows and is cropped. Otherwise it is scaled to the target width. For example,
        // a 400x200 source for a 200x200 target gives scaleXY 1.0, so no scaling happens. deltaX
        // is then 200, and the crop starts at x 100 and y 0.
        if (sourceRatio > targetRatio) {
            float scaleXY = targetHeight / (float) source.getHeight();
            // Factors from 0.9 to 1 inclusive skip rescaling, and the source is cropped as it is.
            // Any factor above 1 always scales up.
            if (scaleXY < 0.9f || scaleXY > 1) {
                xy = m;
                xy.setScale(scaleXY, scaleXY);
            }
        } else {
            float scaleX = targetWidth / (float) source.getWidth();
            if (scaleX < 0.9f || scaleX > 1) {
                m.setScale(scaleX, scaleX);
                xy = m;
            }
        }
        if (xy != null) {
            bitmap = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), xy, true);
        } else {
            bitmap = source;
        }
        // The only caller passes recycle false, so the caller's source bitmap is never recycled
        // here.
        if (recycle && bitmap != source) {
            source.recycle();
        }

        // Half of the horizontal excess is cut from each side to center the crop. deltaY is 0 to
        // keep the top, or the whole vertical excess to keep the bottom rows.
        int deltaX = Math.max(0, bitmap.getWidth() - targetWidth);
        int deltaY;
        if (alignTop) {
            deltaY = 0;
        } else {
            deltaY = Math.max(0, bitmap.getHeight() - targetHeight);
        }
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, deltaX / 2, deltaY, targetWidth, targetHeight);
        // Only an intermediate scaled copy is recycled after cropping. The source itself survives
        // unless recycle is set.
        if (croppedBitmap != bitmap) {
            if (recycle || bitmap != source) {
                bitmap.recycle();
            }
        }
        return croppedBitmap;
    }
}
