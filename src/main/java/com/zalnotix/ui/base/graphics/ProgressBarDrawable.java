/*
 * Base drawable for animated progress indicators: it runs the animators a subclass puts in
 * mAnimators and keeps redrawing while any of them is started. draw moves the canvas to the bounds
 * origin, creates the shared Paint on first use, passes the bounds size to onDraw, and then calls
 * invalidateSelf while started, so each frame requests the next one. Subclasses must fill
 * mAnimators in their constructor before draw, start, stop or isRunning is called, since all of
 * them loop over it.
 */
package com.zalnotix.ui.base.graphics;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class ProgressBarDrawable extends Drawable implements Animatable {


    protected Animator[] mAnimators;
    private DummyConstantState constantState;
    private Paint mPaint;

    public ProgressBarDrawable() {
        constantState = new DummyConstantState();
    }

    @Override
    public void draw(Canvas canvas) {

        final Rect bounds = getBounds();

        // Returning here also skips the invalidate below, so a zero-size drawable stops its redraw
        // loop until a later draw finds non-empty bounds.
        if (bounds.width() == 0 || bounds.height() == 0)
            return;

        //保存画布状态，平移到绘制区域左上角
        final int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);

        // onPreparePaint runs only here when the paint is first made, so later changes to subclass
        // paint settings are not copied into it.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.BLACK);
            onPreparePaint(mPaint);
        }

        onDraw(canvas, bounds.width(), bounds.height(), mPaint);
        canvas.restoreToCount(save);

        // While any animator is started, each draw schedules another draw, which keeps the
        // animation moving without a separate frame callback.
        if (isStarted()) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }


    @Override
    public int getOpacity() {
        // Reported as translucent because only part of the bounds is painted.
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public void start() {

        // If any animator is already started, nothing is restarted; the invalidate below starts
        // the redraw loop that draw then keeps going.
        if (!isStarted()) {

            for (Animator animator : mAnimators) {
                animator.start();
            }
            invalidateSelf();
        }
    }


    @Override
    public void stop() {
        for (Animator animator : mAnimators) {
            // end() moves each animator to its end value and stops it, so isStarted turns false
            // and draw stops invalidating.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {

        boolean running = false;

        for (Animator animator : mAnimators) {
            if (animator.isRunning()) {
                running = true;
                break;
            }
        }

        return running;
    }

    /**
     * Started also counts animators still waiting out a start delay, which is why draw uses this
     * check instead of isRunning.
     */
    private boolean isStarted() {

        boolean started = false;

        for (Animator animator : mAnimators) {
            if (animator.isStarted()) {
                started = true;
                break;
            }
        }

        return started;
    }

    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    protected abstract void onPreparePaint(Paint paint);

    protected abstract void onDraw(Canvas mCanvas, int width, int height, Paint paint);

    private final class DummyConstantState extends ConstantState {
        @Override
        public Drawable newDrawable() {
            // The state returns this same instance, so any drawable created from it shares its
            // animators and paint.
            return ProgressBarDrawable.this;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
