/*
 * Draws a ring of dots whose sizes grow around the circle and spins the ring in steps of one dot
 * spacing while its window is visible. An infinite one-second AlphaAnimation serves only as a
 * clock: each onDraw reads its alpha, turns it into an angle for the next frame and schedules
 * another frame, so drawing and animation advance together. Color, count and maximum radius come
 * from XML attributes or setters.
 */
package com.zalnotix.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.zalnotix.ui.base.R;

public class BubbleProgressBar extends View {

    private static final int DEFAULT_BUBBLE_MAX_RADIUS = 5;
    protected static final int DEFAULT_BUBBLE_MIN_RADIUS = 2;
    private static final int DEFAULT_BUBBLE_COUNT = 8;
    private static final int DEFAULT_BUBBLE_COLOR = 0xFF888888;

    private int mBubbleCount = DEFAULT_BUBBLE_COUNT;
    private int mBubbleColor = DEFAULT_BUBBLE_COLOR;
    protected int mBubbleMaxRadius = DEFAULT_BUBBLE_MAX_RADIUS;
    /**
     * Smallest dot radius; nothing in this class assigns it, so it keeps the default 0.
     */
    protected int minRadius;


    private Paint mPaint;

    public BubbleProgressBar(Context context) {
        this(context, null);
    }

    public BubbleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BubbleProgressBar, defStyleAttr, 0);
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.BubbleProgressBar_bubbleColor) {
                mBubbleColor = array.getColor(index, DEFAULT_BUBBLE_COLOR);
            } else if (index == R.styleable.BubbleProgressBar_bubbleCount) {
                mBubbleCount = array.getInt(index, DEFAULT_BUBBLE_COUNT);
            } else if (index == R.styleable.BubbleProgressBar_bubbleMaxRadius) {
                // The fallback is the constant taken as raw pixels, since COMPLEX_UNIT_PX leaves
                // it unchanged.
                mBubbleMaxRadius = array.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, DEFAULT_BUBBLE_MAX_RADIUS, getResources().getDisplayMetrics()));
            }
        }
        array.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mBubbleColor);
    }

    private LinearInterpolator mInterpolator;
    private AlphaAnimation mAnimation;
    private Transformation mTransformation;

    private int mRotateAngle;
    private static final int mDuration = 1000;
    private boolean mHasAnimation;

    void startAnimation() {
        // Nothing starts while the view or its window is hidden.
        if (getVisibility() != VISIBLE
                || getWindowVisibility() != VISIBLE) {
            return;
        }
        mHasAnimation = true;
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }

        if (mTransformation == null) {
            mTransformation = new Transformation();
        } else {
            mTransformation.clear();
        }

        if (mAnimation == null) {
            // The animation's alpha runs from 0 to 1 and only serves as progress through one turn.
            mAnimation = new AlphaAnimation(0f, 1f);
        } else {
            mAnimation.reset();
        }

        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setDuration(mDuration);
        mAnimation.setInterpolator(mInterpolator);
        mAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);

        // The first invalidate starts the onDraw loop that keeps the animation going.
        postInvalidate();
    }

    void stopAnimation() {
        // Clearing the flag ends the loop: the next onDraw schedules no further frame and the
        // angle stays where it was.
        mHasAnimation = false;

        postInvalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Setters only store the value; it shows on the next draw, since onDraw reapplies the color to
     * the paint each time.
     */
    public void setBubbleColor(int bubbleColor) {
        mBubbleColor = bubbleColor;
    }

    public void setBubbleCount(int bubbleCount) {
        mBubbleCount = bubbleCount;
    }

    public void setBubbleMaxRadius(int bubbleMaxRadius) {
        mBubbleMaxRadius = bubbleMaxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Angle between neighboring dots; 8 dots give 45 degrees. The count must not be zero,
        // since it is divided by here.
        int rotation = 360 / mBubbleCount;
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        canvas.rotate(mRotateAngle, centerX, centerY);
        // Orbit radius keeps the biggest dot inside the horizontal bounds: width 100 and max
        // radius 5 give 45.
        int rotateRadius = getWidth() / 2 - mBubbleMaxRadius;
        for (int i = 0; i < mBubbleCount; i++) {
            float bubbleCenterX = (float) (centerX + Math.cos(Math.toRadians(i * rotation)) * rotateRadius);
            float bubbleCenterY = (float) (centerY + Math.sin(Math.toRadians(i * rotation)) * rotateRadius);
            // Radius grows linearly from minRadius at the first dot to mBubbleMaxRadius at the
            // last: with 8 dots, min 0 and max 5, dot 1 gets about 0.71.
            float bubbleRadius = minRadius + ((mBubbleMaxRadius - minRadius) * (i / (float) (mBubbleCount - 1)));
            Long.parseLong(String.valueOf(mBubbleColor), 16);
            mPaint.setColor(mBubbleColor);
            canvas.drawCircle(bubbleCenterX, bubbleCenterY, bubbleRadius, mPaint);
        }
        canvas.restore();
        final int saveCount = canvas.save();
        final long drawingTime = getDrawingTime();
        if (mHasAnimation) {
            // The angle is computed after drawing, so it takes effect on the following frame.
            mAnimation.getTransformation(drawingTime, mTransformation);
            mRotateAngle = (int) (mTransformation.getAlpha() * 360);
            // Rounds down to a multiple of the dot spacing so the ring jumps dot by dot: alpha 0.3
            // gives 108, which becomes 90 with 45-degree spacing.
            mRotateAngle = rotation * (mRotateAngle / rotation);
            // Requests the next frame, keeping the loop alive while the animation runs.
            ViewCompat.postInvalidateOnAnimation(BubbleProgressBar.this);
        }
        canvas.restoreToCount(saveCount);
    }
}
