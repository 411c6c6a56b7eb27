/*
 * Draws a focus frame supplied by a decorator and animates it on a private looper thread.
 * DrawHandler runs on that thread, and each step message invalidates the view and calls
 * animateStep. animateStep writes an interpolated rectangle between focusRect and targetRect into
 * the decorator's Rect, then queues the next step until the counter reaches 100. After the last
 * step a finish message makes the main-thread handler call the scroll listener 100 ms later. The
 * looper thread is quit on detach and started again on the next attach, and onDraw hands the
 * canvas straight to the decorator, so a decorator must be set before the first draw.
 */
package com.lordara.ui.widget.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.lang.ref.SoftReference;

public class ViewFocusDrawer extends FrameLayout {

    private ViewFocusDecorator2 decorator;
    private Interpolator interpolator;
    /**
     * Assigned on the looper thread, so it stays null until that thread has run;
     * onDetachedFromWindow checks for null before quitting.
     */
    private DrawHandler animationHandler;
    private RectF targetRect;
    private Rect focusRect;
    /**
     * Step counter; animateStep increments it on every call and ends the run once it has passed
     * 100.
     */
    private int animationProgress;
    private boolean animationThreadQuit;
    ScrollStateListener scrollStateListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable scrollEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollStateListener != null) {
                scrollStateListener.onScrollFinished();
            }
        }
    };


    public ViewFocusDrawer(Context context) {
        super(context);
        init();
    }

    public ViewFocusDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, so without this the decorator would never be asked
        // to draw.
        setWillNotDraw(false);
        // A factor of 1.7 front-loads the motion: at step 50 the interpolation is 1 − 0.5^3.4,
        // about 0.91 of the way.
        interpolator = new DecelerateInterpolator(1.7f);
        focusRect = new Rect();
        targetRect = new RectF();

        startAnimationThread();

    }

    private void startAnimationThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The looper must be prepared before the handler is created, because the handler
                // binds to the calling thread's looper.
                Looper.prepare();

                animationHandler = new DrawHandler(ViewFocusDrawer.this);

                Looper.loop();
            }
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animationThreadQuit) {
            animationThreadQuit = false;
            startAnimationThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quitting ends Looper.loop, so the thread exits, and the flag lets onAttachedToWindow
        // start a fresh thread and handler.
        if (animationHandler != null && !animationThreadQuit) {
            animationHandler.getLooper().quit();
            animationThreadQuit = true;
        }
    }

    public void setViewFocusDecorator(ViewFocusDecorator2 decorator) {
        this.decorator = decorator;
    }

    // One animation step; the animation runs over 100 steps.
    private void animateStep() {
        // Post-increment compares the old value: calls that see 0 through 99 draw steps 1 to 100,
        // and the next call sends the finish message.
        if (animationProgress++ < 100) {
            // The result is written into the decorator's own Rect; if it is null, no further
            // message is queued and the run stops without a finish message.
            Rect target = decorator.getFocusRect();

            if (target != null) {
                // Every step blends from the same focusRect toward targetRect instead of from the
                // last frame, so the interpolator alone shapes the motion.
                float progress = interpolator.getInterpolation(animationProgress / 100f);
                int nextLeft = (int) (focusRect.left + (targetRect.left - focusRect.left) * progress);
                int nextTop = (int) (focusRect.top + (targetRect.top - focusRect.top) * progress);
                int nextRight = (int) (focusRect.right + (targetRect.right - focusRect.right) * progress);
                int nextBottom = (int) (focusRect.bottom + (targetRect.bottom - focusRect.bottom) * progress);

                target.set(nextLeft, nextTop, nextRight, nextBottom);

                // Delays lengthen near the end: steps 1–50 wait 1 ms, 51–69 wait 2 ms, 70–89 wait
                // 5 ms, 90–100 wait 7 ms.
                if (animationProgress <= 50) {
                    animationHandler.sendEmptyMessageDelayed(0, 1);
                } else if (animationProgress < 70) {
                    animationHandler.sendEmptyMessageDelayed(0, 2);
                } else if (animationProgress < 90) {
                    animationHandler.sendEmptyMessageDelayed(0, 5);
                } else {
                    animationHandler.sendEmptyMessageDelayed(0, 7);
                }
            }
        } else {
            // animation is finished
            animationHandler.sendEmptyMessageDelayed(1, 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        decorator.drawFocus(canvas);
    }

    public void setScrollStateListener(ScrollStateListener l) {
        this.scrollStateListener = l;
    }


    private static class DrawHandler extends Handler {

        /**
         * A soft reference keeps queued messages from holding the view strongly; once the
         * reference is cleared, messages are ignored.
         */
        private SoftReference<ViewFocusDrawer> drawerRef;

        public DrawHandler(ViewFocusDrawer drawer) {
            drawerRef = new SoftReference<>(drawer);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewFocusDrawer drawer = drawerRef.get();

            if (drawer != null) {
                switch (msg.what) {
                    case 0:
                        // This runs on the looper thread, so postInvalidate is used because
                        // invalidate may only be called from the UI thread.
                        drawer.postInvalidate();
                        drawer.animateStep();
                        break;

                    case 1:
                        drawer.scheduleScrollEnd();
                        break;
                }
            }
        }
    }

    public interface ScrollStateListener {
        /*当列表停止滚动*/
        void onScrollFinished();
    }

    private void scheduleScrollEnd() {
        // Moves the callback back to the main thread, where the listener runs 100 ms after the
        // finish message.
        mainHandler.postDelayed(scrollEndRunnable, 100);
    }
}
