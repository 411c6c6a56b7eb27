/*
 * A Drawable that fills its bounds with a solid-colour shape and draws a bitmap over it. The shape
 * is either a rounded rectangle or a circle centred in the bounds. In the rounded form, each
 * corner can be squared off by a bit flag. onBoundsChange places the bitmap: when a width and
 * height are given it is centred in the bounds, and when they are zero it fills the bounds. Alpha
 * and colour filters affect only the background paint.
 */
package com.lordara.video.search.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundCornerDrawable extends Drawable {
    private Paint paint;
    private int color;
    private Bitmap bitmap;
    private Rect srcRect;
    private Rect dstRect;
    private Paint bitmapPaint;
    private RectF roundRect;
    private int radius;
    /**
     * Bits 1, 2, 4 and 8 stand for top-left, top-right, bottom-left and bottom-right; draw squares
     * off every corner whose bit is clear.
     */
    private int cornerFlags = 0;
    private int bitmapWidth, bitmapHeight;
    private boolean circle;

    public RoundCornerDrawable(int color, Bitmap bitmap, int bitmapWidth, int bitmapHeight, int cornerFlags, int radius) {
        initDrawable(color, bitmap, bitmapWidth, bitmapHeight);
        this.cornerFlags = cornerFlags;
        this.radius = radius;
    }

    public RoundCornerDrawable(int color, Bitmap bitmap, int bitmapWidth, int bitmapHeight, boolean circle) {
        initDrawable(color, bitmap, bitmapWidth, bitmapHeight);
        this.circle = circle;
    }

    /**
     * A width and height of 0 stretch the bitmap over the whole bounds; the radius stays 0, so the
     * background is a plain rectangle.
     */
    public RoundCornerDrawable(int color, Bitmap bitmap) {
        this(color, bitmap, 0, 0);
    }

    public RoundCornerDrawable(int color, Bitmap bitmap, boolean circle) {
        // These overloads pass the bitmap's own size, so it is drawn at its natural size, centred
        // in the bounds.
        this(color, bitmap, bitmap.getWidth(), bitmap.getHeight(), circle);
    }

    public RoundCornerDrawable(int color, Bitmap bitmap, int cornerFlags, int radius) {
        this(color, bitmap, bitmap.getWidth(), bitmap.getHeight(), cornerFlags, radius);
    }

    private void initDrawable(int color, Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        this.color = color;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.color);
        roundRect = new RectF();

        this.bitmap = bitmap;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        dstRect = new Rect();
        // The source rect always covers the whole bitmap, so only the destination rect decides
        // scaling.
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        roundRect.set(bounds);

        // The offset is taken off both sides: bounds 300 wide with a bitmap 200 wide give xOffset
        // 50, so the destination spans left+50 to right-50, exactly 200. A bitmap larger than the
        // bounds gives a negative offset, and the destination then extends past the bounds.
        int xOffset = bitmapWidth == 0 ? 0 : (bounds.width() - bitmapWidth) / 2;
        int yOffset = bitmapHeight == 0 ? 0 : (bounds.height() - bitmapHeight) / 2;
        dstRect.set(bounds.left + xOffset, bounds.top + yOffset, bounds.right - xOffset, bounds.bottom - yOffset);

        // Circle mode replaces any radius. Bounds of 300x200 give diameter 200, xOffset 50,
        // yOffset 0 and radius 100, so drawRoundRect paints a circle of diameter 200 centred
        // horizontally.
        if (circle) {
            float diameter = Math.min(bounds.width(), bounds.height());
            xOffset = (int) (bounds.width() - diameter) / 2;
            yOffset = (int) (bounds.height() - diameter) / 2;
            roundRect.set(bounds.left + xOffset, bounds.top + yOffset, bounds.right - xOffset, bounds.bottom - yOffset);
            radius = (int) diameter / 2;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(roundRect, radius, radius, paint);
        if (radius > 0 && !circle) {
            // With cornerFlags 0x3 (both top corners), corners becomes 0xC. The two bottom corners
            // are then covered with radius-sized squares, and only the top stays rounded.
            int corners = cornerFlags ^ 0x0F;
            canvas.save();
            // Moving the origin to the shape's top-left lets the corner helpers work from 0 to
            // width or height; save and restore undo the move before the bitmap is drawn.
            canvas.translate(roundRect.left, roundRect.top);
            if ((corners & 0x1) != 0) {
                drawTopLeftCorner(canvas, paint, radius);
            }
            if ((corners & 0x2) != 0) {
                drawTopRightCorner(canvas, paint, radius, (int) roundRect.width());
            }
            if ((corners & 0x4) != 0) {
                drawBottomLeftCorner(canvas, paint, radius, (int) roundRect.height());
            }
            if ((corners & 0x8) != 0) {
                drawBottomRightCorner(canvas, paint, radius, (int) roundRect.width(), (int) roundRect.height());
            }
            canvas.restore();
        }

        // The bitmap is drawn unclipped over the shape, so the rounded corners show only where the
        // bitmap leaves them uncovered.
        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
    }

    private static void drawTopLeftCorner(Canvas canvas, Paint paint, int cornerRadius) {
        canvas.drawRect(new Rect(0, 0, cornerRadius, cornerRadius), paint);
    }

    private static void drawTopRightCorner(Canvas canvas, Paint paint, int cornerRadius, int w) {
        canvas.drawRect(new Rect(w - cornerRadius, 0, w, cornerRadius), paint);
    }

    private static void drawBottomLeftCorner(Canvas canvas, Paint paint, int cornerRadius, int h) {
        canvas.drawRect(new Rect(0, h - cornerRadius, cornerRadius, h), paint);
    }

    private static void drawBottomRightCorner(Canvas canvas, Paint paint, int cornerRadius, int w, int h) {
        canvas.drawRect(new Rect(w - cornerRadius, h - cornerRadius, w, h), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports TRANSLUCENT, whatever the colour or bitmap.
        return PixelFormat.TRANSLUCENT;
    }
}
