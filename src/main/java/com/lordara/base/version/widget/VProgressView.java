/*
 * Draws a circular progress dial. It shows a background bitmap scaled to the measured size, a ring
 * of indicator bitmaps rotated in 30-degree steps around the center, and the percentage as
 * centered text. init loads the two source bitmaps and the text paint. onMeasure must run before
 * onDraw, because it derives the view size, the scale ratio, the rescaled bitmaps and the text
 * size. updateProgress stores a value from 0 to 100 and invalidates the view, so the next onDraw
 * shows between zero and twelve indicator pieces.
 */
package com.lordara.base.version.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.base.R;

public class VProgressView extends View {

    /**
     * The mBackground and mIndicator fields are the scaled copies that get drawn. The *Source
     * fields keep the unscaled bitmaps, so each measure pass scales from the original instead of
     * from an already scaled copy.
     */
    private Bitmap              mBackground;
    private Bitmap              mIndicator;
    private Bitmap              mBackgroundSource;
    private Bitmap              mIndicatorSource;

    private int                 mViewWidth;
    private int                 mViewHeight;

    /**
     * The intrinsic size of the background drawable serves as the preferred size in
     * measureDimension and as the reference that all scaling is measured against.
     */
    private int                 mBackgroundWidth;
    private int                 mBackgroundHeight;
    private int                 mIndicatorRawWidth;
    private int                 mIndicatorRawHeight;


    private Paint               mTextPaint;
    private Rect                mRect               = new Rect();

    private int                 progress;
    /**
     * Ratio of the measured height to the background's intrinsic height. For example, a background
     * 200 high in a view 300 high gives 1.5, so the text size becomes 45 and the indicator offset
     * becomes -6.
     */
    private float               mScaleRadio;


    public VProgressView(Context context) {
        super(context);
        init();
    }

    public VProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context mContext = getContext();
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_version_progress_bg);
        Drawable indicator = ContextCompat.getDrawable(mContext, R.drawable.ic_version_progress_indicator);
        if (drawable != null) {
            mBackgroundWidth = drawable.getIntrinsicWidth();
            mBackgroundHeight = drawable.getIntrinsicHeight();
            // The resource must be a BitmapDrawable, because otherwise this cast throws
            // ClassCastException.
            mBackground = mBackgroundSource = ((BitmapDrawable) drawable).getBitmap();
        }

        if (indicator != null) {
            mIndicatorRawWidth = indicator.getIntrinsicWidth();
            mIndicatorRawHeight = indicator.getIntrinsicHeight();
            mIndicator = mIndicatorSource = ((BitmapDrawable) indicator).getBitmap();
        }

        mTextPaint = new Paint();
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = measureDimension(mBackgroundWidth, widthMeasureSpec);
        mViewHeight = measureDimension(mBackgroundHeight, heightMeasureSpec);

        mScaleRadio = mViewHeight / (float) mBackgroundHeight;
        mBackground = Bitmap.createScaledBitmap(mBackgroundSource, mViewWidth, mViewHeight, false);

        // Width is scaled by the horizontal ratio and height by the vertical ratio, so the
        // indicator keeps its size relative to the background. For example, a 20x40 indicator on a
        // 200x200 background in a 300x300 view becomes 30x60.
        int indicatorWidth = (int) (mIndicatorRawWidth * (mViewWidth / (float) mBackgroundWidth));
        int indicatorHeight = (int) (mIndicatorRawHeight * (mViewHeight / (float) mBackgroundHeight));
        mIndicator = Bitmap.createScaledBitmap(mIndicatorSource, indicatorWidth, indicatorHeight, false);

        mTextPaint.setTextSize(30 * mScaleRadio);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * EXACTLY takes the given size and AT_MOST caps the preferred size at the limit. UNSPECIFIED
     * keeps the preferred size. For example, a preferred size of 200 under AT_MOST 150 gives 150.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            // This means the size of this view has been given.
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            // Take the minimum of the preferred size and what
            // we were told to be.
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawBackground(canvas);
        drawIndicator(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        getDrawingRect(mRect);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Font metric top is negative and bottom is positive, so this centers the text's box
        // vertically in the view. For example, a rect from 0 to 300 with top -28 and bottom 8
        // gives (300 - 8 + 28) / 2 = 160.
        int baseline = (int) ((mRect.bottom + mRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText(progress + "%", mRect.centerX(), baseline, mTextPaint);
    }

    private void drawIndicator(Canvas canvas) {
        // One indicator piece per twelfth of the progress, each rotated by 30 degrees around the center
        double pieces = progress * 12 / (double) 100;
        // Flooring drops any partial twelfth. Progress 50 gives 6.0, which draws 6 pieces, while
        // 99 gives 11.88, which draws 11.
        double floor = Math.floor(pieces);
        for (int i = 0; i < floor; i++) {
            canvas.save();
            // Each piece is rotated about the view center, so i = 0 stays upright and i = 11 sits
            // at 330 degrees. save and restore keep each rotation from adding onto the next one.
            canvas.rotate(30 * i, mViewWidth * 1.0f / 2, mViewHeight * 1.0f / 2);
            // The piece's left edge sits at the horizontal center, and its top is raised 4 scaled
            // pixels above the view's top edge before the rotation carries it around the dial.
            canvas.drawBitmap(mIndicator, mViewWidth * 1.0f / 2, -4 * mScaleRadio, null);
            canvas.restore();
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(mBackground, 0, 0, null);
    }

    public void updateProgress(int progress) {
        // Values outside 0 to 100 are ignored, so the previous progress stays and no redraw is
        // requested.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            invalidate();
        }
    }
}
