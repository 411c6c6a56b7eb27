/*
 * Draws a focusable, centred text label over two concentric filled circles and keeps pulsing them
 * while the view is attached. A ValueAnimator sweeps a frame value from 0 to 100 and back. Each
 * step goes to setFrame, which grows the front circle, shrinks the back one, scales the whole view
 * by up to 14 percent and asks for a redraw. onLayout sets the starting radii from the width, and
 * onDraw paints both circles before the text. The animator starts in the constructor and on
 * attach, and is cancelled on detach.
 */
package com.zalnotix.ui.tv.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zalnotix.ui.common.R;

public class AdButton extends AppCompatTextView {
    /**
     * Gap in pixels between the back and front radii at frame 0. It also sets the pulse amplitude:
     * padding/3*2 in integer math turns 10 into 6.
     */
    private static final int DEFAULT_PADDING = 10;
    /**
     * Top of the animated range. setFrame divides by it, so the fraction runs from 0 to 1.
     */
    private static final int DEFAULT_FRAME = 100;
    /**
     * Milliseconds for one sweep. With reverse repeat, a full grow-and-shrink cycle takes 1000 ms.
     */
    private static final int DEFAULT_DURATION = 500;
    /**
     * Extra scale at the peak, so a fraction of 1 gives 1.14 on both axes.
     */
    private static final float scaleDelta = 0.14f;

    private Paint mPaint;
    private int mBackgroundColor;
    private int mForegroundColor;
    private int padding = DEFAULT_PADDING;
    private int mFrame = DEFAULT_FRAME;
    private int mBackgroundRadius;
    private int mForegroundRadius;
    private ValueAnimator animator;
    public AdButton(Context context) {
        this(context,null);
    }
    public AdButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public AdButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resource = getResources();

        int defaultBackgroundColor = resource.getColor(R.color.c_v01c);
        int defaultForegroundColor = resource.getColor(R.color.c_v01);
        mBackgroundColor = defaultBackgroundColor;
        mForegroundColor = defaultForegroundColor;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdButton, 0, defStyleAttr);
        int indexCount = typedArray.getIndexCount();
        // Only attributes present in the set are visited, so a colour not given in XML keeps its
        // resource default.
        for (int i = 0; i < indexCount; i++) {
            int id = typedArray.getIndex(i);
            if (id == R.styleable.AdButton_backgroundColor) {
                mBackgroundColor = typedArray.getColor(id, defaultBackgroundColor);
            } else if (id == R.styleable.AdButton_foregroundColor) {
                mForegroundColor = typedArray.getColor(id, defaultForegroundColor);
            }
        }
        typedArray.recycle();
        setFocusable(true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setGravity(Gravity.CENTER);
        anim(true);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radii come from the width alone, so a width of 200 gives 100 and 90. The next
        // animation step replaces them through setFrame.
        mBackgroundRadius = getWidth()/2;
        mForegroundRadius = getWidth()/2 - padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The larger back circle is painted first so the smaller front circle lands on it, and the
        // final super.onDraw puts the text over both.
        mPaint.setColor(mBackgroundColor);
        canvas.drawCircle(getWidth()/2,getHeight()/2,mBackgroundRadius,mPaint);
        mPaint.setColor(mForegroundColor);
        canvas.drawCircle(getWidth()/2,getHeight()/2,mForegroundRadius,mPaint);
        super.onDraw(canvas);

    }

    /**
     * With run true, the animator is built once and started only if it is not already running, so
     * the constructor call and a later attach do not restart it. With run false it is cancelled
     * but kept for the next attach.
     */
    private void anim(boolean run){
        if (run){
            if (animator == null){
                // drives setFrame(float) through an update listener
                animator = ValueAnimator.ofFloat(0,mFrame);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setFrame((Float) animation.getAnimatedValue());
                    }
                });
            }
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(DEFAULT_DURATION);
            if (!animator.isRunning()){
                animator.start();
            }
        }else{
            if (animator != null){
                animator.cancel();
            }
        }
    }

    /**
     * Called on every animation step with a value from 0 to mFrame. postInvalidate makes the new
     * radii appear in the next onDraw.
     */
    private void setFrame(float frame){
        float fraction = frame / (float)mFrame;
        float maxRadiusShift = padding/3*2;
        // With width 200 at fraction = 1, the front circle grows to 90 + 6 = 96 while the back one
        // shrinks to 100 - 6 = 94. At the peak the front circle covers the back one.
        mForegroundRadius = (int) (getWidth()/2 - padding + (maxRadiusShift * fraction));
        mBackgroundRadius = (int) (getWidth()/2 - (maxRadiusShift * fraction));
        setScaleX(1 + fraction * scaleDelta);
        setScaleY(1 + fraction * scaleDelta);
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animation so it no longer drives this view after it leaves the
        // window.
        anim(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        anim(true);
    }
}
