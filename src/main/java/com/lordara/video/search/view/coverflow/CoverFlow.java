/*
 * Draws a Gallery's children as a cover flow: each child is scaled, shifted sideways and, if a
 * maximum angle is set, rotated about Y, all according to how far its center lies from this view's
 * center. The selected child is drawn on top of the others. A window-wide focus listener,
 * registered on attach and removed on detach, tells an optional listener whether a child of this
 * view holds focus. Left and right D-pad presses that come quickly after one another jump the
 * selection directly instead of going through Gallery.
 */
package com.lordara.video.search.view.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A CoverFlow view
 */

public class CoverFlow extends Gallery {
    private boolean firstLayout = true;
    // Graphics Camera used for transforming the matrix of the child views
    private Camera mCamera;
    // The maximum angle the child view will be rotated by
    private int maxRotation = 0;

    public interface OnCoverFlowFocusChangedListener {
        void onFocusChanged(boolean gainFocus);
    }

    public CoverFlow(Context context) {
        super(context);
        initView();
    }

    public OnCoverFlowFocusChangedListener focusChangedListener;

    /**
     * Created in initView and registered only between onAttachedToWindow and onDetachedFromWindow.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener;

    private void initView() {
        // Initialize the Graphics Camera
        mCamera = new Camera();
        this.setFocusable(false);
        // Let the Draw Order method do its work
        setChildrenDrawingOrderEnabled(true);
        // Let the Static Transformation do its magic
        setStaticTransformationsEnabled(true);
        // Sets the images alpha
        setUnselectedAlpha(1.0f);
        globalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Reports only while visible, and decides by getFocusedChild rather than by
                // oldFocus or newFocus, so the listener can be called repeatedly with the same
                // value.
                if (getVisibility() == View.VISIBLE) {
                    if (getFocusedChild() != null) {
                        if (focusChangedListener != null) {
                            focusChangedListener.onFocusChanged(true);
                        }
                    } else {
                        if (focusChangedListener != null) {
                            focusChangedListener.onFocusChanged(false);
                        }
                    }
                }
            }
        };
    }

    public void setOnCoverFlowFocusChangedListener(OnCoverFlowFocusChangedListener listener) {
        focusChangedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);
        // Runs on every attach, so the selection resets to position Integer.MAX_VALUE / 2 each
        // time.
        setSelection(Integer.MAX_VALUE / 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // We want to draw the center image last (therefore on top of all the
        // others): children from the selected one on are drawn in reverse order
        int selectedIndex = getSelectedItemPosition() - getFirstVisiblePosition();
        // Example: 5 children with the selection at index 2 gives the order 0, 1, 4, 3, 2, so the
        // selected child is drawn last. A negative index means the selection is off screen, and
        // the natural order is kept.
        if (selectedIndex >= 0 && i >= selectedIndex) {
            return childCount - 1 - i + selectedIndex;
        } else {
            return i;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Clear the first-layout flag once a selected view exists
        if (getSelectedView() != null) {
            if (firstLayout) {
                firstLayout = false;
            }
        }
    }

    private long lastKeyTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Within 80 ms of the previous key, the selection moves by one and the event is
                // consumed. Every path updates lastKeyTime, so a held key keeps taking this
                // branch. The check uses event.getKeyCode, not the keyCode argument.
                if (System.currentTimeMillis() - lastKeyTime < 80) {
                    setSelection(getSelectedItemPosition() - 1);
                    lastKeyTime = System.currentTimeMillis();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (System.currentTimeMillis() - lastKeyTime < 80) {
                    setSelection(getSelectedItemPosition() + 1);
                    lastKeyTime = System.currentTimeMillis();
                    return true;
                }
                break;
        }
        lastKeyTime = System.currentTimeMillis();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
        // On API 16 and later, each transformation pass also asks the child to redraw.
        if (Build.VERSION.SDK_INT >= 16) {
            child.postInvalidate();
        }
        int width = getWidth();
        int centerX = width / 2;
        int childWidth =  child.getWidth();
        int childHeight = child.getHeight();
        // Calculate the scale value, based on the distance of the scope
        float childMultiplier = Math.min(1.0f, Math.max(-1.0f, 1.0f / (int) ((width + childWidth) / 2.0f)
                * (child.getLeft() + childWidth / 2 - centerX)));
        // The multiplier is the child center's offset from the view center, divided by half of the
        // view width plus the child width (truncated to int), then clamped to [-1, 1]. Example: a
        // 1000 px view with a 200 px child whose left is 700 gives 300 / 600 = 0.5.
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_BOTH);
        // Store the child's transformation Matrix
        Matrix imageMatrix = transformation.getMatrix();
        // Transform the Child image accordingly
        // Save the Graphics Camera, apply transformations and apply to the
        // child Matrix
        if (maxRotation != 0) {
            // Example: a multiplier of 0.5 with a maximum of 40 gives -20 degrees; the cast
            // truncates.
            int rotationAngle = (int) (-childMultiplier * maxRotation);
            mCamera.save();
            mCamera.rotateY(rotationAngle);
            mCamera.getMatrix(imageMatrix);
            mCamera.restore();
        }
        float absChildMultiplier = 1 - Math.abs(childMultiplier);
        // Cubic falloff from 1 at the center to 0.5 at the edges. Example: a multiplier of 0.5
        // gives 0.125 * 0.5 + 0.5 = 0.5625.
        float scale = absChildMultiplier * (absChildMultiplier * absChildMultiplier) * 0.5f + 0.5f;
        // The pre-translation goes before the rotation, so both the rotation and the scale pivot
        // on the child's center.
        float px = childWidth / 2.0f;
        float py = childHeight * 0.5f;
        //先移动到xy，以原x，y为中心缩小
        imageMatrix.preTranslate(-px, -py);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(px, (py));

        float xOffest = 0;
        if (childMultiplier != 0) {
            //0为中心点，x为变量
            double a = -1 / (0.3 * 0.3);
            xOffest = (float) ((a * (Math.abs(childMultiplier) - 0.3) * (Math.abs(childMultiplier) - 0.3) + 1)
                    * (childMultiplier > 0 ? 1 : -1) * dipToPx(getContext(), 70));
            imageMatrix.postTranslate(xOffest, 0);
        }
        return true;
    }

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: at density 2, 70 dp becomes 140 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Not clamped; zero skips the camera rotation entirely.
     */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }
}
