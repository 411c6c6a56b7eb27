/*
 * Draws one drawable, either the focus frame or a transparent placeholder, at a rectangle that is
 * set at once or animated. Subclasses choose currentDrawable and call showRect or animateTo, and
 * both end in applyBounds, which sets the drawable's bounds and invalidates so onDraw paints it
 * there. paddingRect holds the chosen drawable's padding, which subclasses use to widen target
 * rectangles.
 */
package com.lordara.video.search.view.focus;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lordara.video.search.R;

public abstract class BaseFocusView extends View {
    /**
     * Kept so that a new animateTo can cancel the animation still running.
     */
    private ValueAnimator animator;
    private Interpolator interpolator;
    protected Drawable focusDrawable;
    protected Drawable emptyDrawable;
    protected Drawable currentDrawable;

    private final boolean animationEnabled = false;
    protected Rect paddingRect = new Rect();

    public BaseFocusView(Context context) {
        this(context, null);
    }

    public BaseFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The view only paints a frame over other views, so it must never take focus or clicks
        // from them.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);

        focusDrawable = getResources().getDrawable(R.drawable.ic_default_rect_focus);
        emptyDrawable = new ColorDrawable(Color.TRANSPARENT);
        interpolator = new DecelerateInterpolator();

        // Starts on the transparent placeholder with empty bounds, so nothing visible is drawn
        // until a subclass switches to focusDrawable.
        currentDrawable = emptyDrawable;
        currentDrawable.setBounds(0, 0, 0, 0);
        currentDrawable.getPadding(paddingRect);
        currentDrawable.invalidateSelf();
    }

    protected void showRect(Rect rect) {
        if (null != rect) {
            applyBounds(rect);
        }
    }

    protected void animateTo(final Rect oldRect, final Rect rect, long duration) {
        if (null != rect) {
            // A running animation is cancelled first, so that two animators do not both keep
            // writing bounds.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            // On each frame the evaluator builds a new Rect between oldRect and rect from the
            // eased fraction, and the listener applies it.
            animator = ValueAnimator.ofObject(new RectEvaluator(), oldRect, rect);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Rect rect = (Rect) valueAnimator.getAnimatedValue();
                    applyBounds(rect);
                }
            });
            animator.setDuration(duration);
            animator.start();
        }
    }

    protected void applyBounds(Rect rect) {
        if (currentDrawable != null) {
            currentDrawable.setBounds(rect);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentDrawable != null) {

            currentDrawable.draw(canvas);
        }
    }

    /**
     * Interpolates each edge linearly and truncates to int. For example, left going from 0 to 100
     * gives 25 at fraction 0.25 and 99 at fraction 0.999.
     */
    public static Rect interpolateRect(Rect start, Rect end, float fraction) {
        int top = (int) (start.top + (end.top - start.top) * fraction);
        int left = (int) (start.left + (end.left - start.left) * fraction);
        int bottom = (int) (start.bottom + (end.bottom - start.bottom) * fraction);
        int right = (int) (start.right + (end.right - start.right) * fraction);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Untyped evaluator that lets ValueAnimator.ofObject animate Rect values through
     * interpolateRect.
     */
    private static class RectEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolateRect((Rect) startValue, (Rect) endValue, fraction);
        }
    }
}
