/*
 * Animates a 3D turn. initialize creates the Camera that every applyTransformation call uses. Each
 * frame turns the interpolated time into an angle and a Z depth, lets the Camera build the matrix
 * from them, and then moves the pivot to (centerX, centerY). All parameters are fixed at
 * construction.
 */
package com.lordara.video.search.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from fromDegrees to toDegrees,
 * with a depth translation along Z that grows with the time (reverse) or shrinks back to 0.
 */
public class RotateAnimation2 extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    public RotateAnimation2(float fromDegrees, float toDegrees, float centerX, float centerY,
                            float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera exists only after initialize, which the animation framework runs before the
        // first frame.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in time. From 0 to 90 degrees, time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();

        camera.save();
        // With depthZ 300 at time 0.25, reverse gives 75 (moving away), and otherwise 225 (coming
        // back towards 0).
        float z = reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime);
        camera.translate(0.0f, 0.0f, z);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        // restore undoes this frame's translate and rotate, so the next frame starts again from
        // the untouched camera.
        camera.restore();

        // The view is shifted so that the centre sits at the origin, transformed, and shifted
        // back. Without both shifts it would turn about its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
