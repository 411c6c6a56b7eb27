/*
 * Indeterminate spinner drawable that draws one stroked arc with rounded ends. Two holder objects
 * take the values set by the animators created in the constructor: RingPathTransform receives the
 * trim start, end and offset, and RingRotation receives the canvas rotation. On each frame onDraw
 * reads their fields to place the arc. Width and color reach the paint only through
 * onPreparePaint, which the base class calls once when it first creates its Paint, so set them
 * before the first draw.
 */
package com.zalnotix.ui.base.graphics;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;

import com.zalnotix.ui.base.animation.ProgressBarAnimator;

public class ArcDrawable extends ProgressBarDrawable {

    private int arcWidth = 6;
    private int arcColor = Color.CYAN;

    private RectF mDrawingRectF;
    private RingRotation mRingRotation;
    private RingPathTransform mRingPathTransform;

    public ArcDrawable() {
        mDrawingRectF = new RectF();
        mRingRotation = new RingRotation();
        mRingPathTransform = new RingPathTransform();

        // The animators find the setters on the holders by property name through reflection, so
        // each setter name must match the property string in ProgressBarAnimator.
        mAnimators = new Animator[]{
                ProgressBarAnimator.createArcIndeterminate(mRingPathTransform),
                ProgressBarAnimator.createArcIndeterminateRotation(mRingRotation)
        };
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public int getArcColor() {
        return arcColor;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    @Override
    protected void onPreparePaint(Paint paint) {
        paint.setColor(arcColor);
        paint.setStrokeWidth(arcWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas, int width, int height, Paint paint) {
        //避免圆弧被裁切
        int save = arcWidth / 2;
        // With the default width of 6 and 100x100 bounds, the inset is 3, so the arc's box runs
        // from 3 to 97 and half of the stroke stays inside the bounds.
        mDrawingRectF.set(save, save, width - save, height - save);
        // Saving and restoring keeps the rotation from affecting anything drawn after this
        // drawable.
        int saveCount = canvas.save();
        //旋转画布
        canvas.rotate(mRingRotation.mRotation, mDrawingRectF.centerX(), mDrawingRectF.centerY());
        //计算起始角度与扫过角度
        float startAngle = -90 + 360 * (mRingPathTransform.mTrimPathOffset + mRingPathTransform.mTrimPathStart);
        float sweepAngle = 360 * (mRingPathTransform.mTrimPathEnd - mRingPathTransform.mTrimPathStart);
        //绘制弧
        canvas.drawArc(mDrawingRectF, startAngle, sweepAngle, false, paint);

        canvas.restoreToCount(saveCount);
    }

    private static class RingRotation {
        private float mRotation;

        @Keep
        public void setRotation(float rotation) {
            mRotation = rotation;
        }
    }

    private static class RingPathTransform {
        /**
         * These fields are public because onDraw reads them directly for each frame.
         */
        public float mTrimPathStart;
        public float mTrimPathEnd;
        public float mTrimPathOffset;

        @Keep
        public void setTrimPathStart(float trimPathStart) {
            mTrimPathStart = trimPathStart;
        }

        @Keep
        public void setTrimPathEnd(float trimPathEnd) {
            mTrimPathEnd = trimPathEnd;
        }

        @Keep
        public void setTrimPathOffset(float trimPathOffset) {
            mTrimPathOffset = trimPathOffset;
        }
    }
}
