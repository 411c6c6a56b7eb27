/*
 * Paints a soft shadow around a rectangle: a dark core inset by shadowRadius, four edge strips and
 * four quarter-circle corners that fade to transparent. One radial and one linear gradient are
 * built once in the constructor. draw reuses them, moving each into place by rewriting its local
 * matrix through one shared Matrix just before each strip or corner is painted. The Rect is read
 * on every draw, so the shadow follows its current values.
 */
package com.lordara.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class ShadowPainter
{

    private static final int SHADOW_COLOR_DARK = Color.parseColor("#AF1B1F2B");
    private static final int SHADOW_COLOR_MID = Color.parseColor("#201B1F2B");
    private static final int SHADOW_COLOR_FAINT = Color.parseColor("#101B1F2B");
    /**
     * Paired by index with these colors: full dark at the inner side, the middle tone at 65 % of
     * shadowRadius, the faint tone at 75 %, and transparent at the outer edge. With a radius of
     * 25, most of the fade happens within about 16 pixels.
     */
    private static int[] SHADOW_COLORS = new int[]{SHADOW_COLOR_DARK, SHADOW_COLOR_MID, SHADOW_COLOR_FAINT, 0};
    private static float[] SHADOW_STOPS = new float[]{0.0f, 0.65f, 0.75f, 1.0f};

    /**
     * The gradients are sized from this value once, in the constructor, so the painted band and
     * the fade only match while it keeps this value.
     */
    private int shadowRadius = 25;

    private Paint edgePaint, cornerPaint, fillPaint;
    private RadialGradient cornerGradient;
    private LinearGradient edgeGradient;
    private Matrix matrix;
    private RectF arcRect;
    private Rect bounds;

    public ShadowPainter(Rect bounds) {
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint = new Paint(edgePaint);
        fillPaint = new Paint();

        cornerGradient = new RadialGradient(0, 0, shadowRadius, SHADOW_COLORS, SHADOW_STOPS, Shader.TileMode.CLAMP);

        edgeGradient = new LinearGradient(0, 0, 0, shadowRadius, SHADOW_COLORS, SHADOW_STOPS, Shader.TileMode.CLAMP);

        cornerPaint.setShader(cornerGradient);
        edgePaint.setShader(edgeGradient);

        matrix = new Matrix();
        arcRect = new RectF();

        this.bounds = bounds; // a reference
    }

    public void draw(Canvas canvas) {
        drawEdges(canvas);
        drawCorners(canvas);

        // The core uses the gradients' start color, so it joins the dark inner side of every strip
        // and corner.
        drawFill(canvas);
    }

    private void drawFill(Canvas canvas){
        fillPaint.setColor(SHADOW_COLOR_DARK);
        // For example, bounds (0,0,200,100) with radius 25 give a core from (25,25) to (175,75),
        // which leaves the 25-pixel band to the gradients.
        canvas.drawRect(bounds.left + shadowRadius, bounds.top + shadowRadius,
                bounds.right - shadowRadius, bounds.bottom - shadowRadius, fillPaint);
    }

    private void drawCorners(Canvas canvas) {
        // TOP LEFT
        matrix.reset();
        matrix.setTranslate(
                bounds.left + shadowRadius,
                bounds.top + shadowRadius);
        // All four corners share this one shader, so its local matrix is reassigned right before
        // each drawArc.
        cornerGradient.setLocalMatrix(matrix);
        arcRect.set(bounds.left, bounds.top, bounds.left
                + shadowRadius * 2, bounds.top + shadowRadius * 2);
        // Angles run clockwise from three o'clock, so 180 to 270 with useCenter true is the pie
        // wedge above and left of the center (left+r, top+r); the wedges below use 90, 270 and 0
        // for the other quadrants.
        canvas.drawArc(arcRect, 180, 90, true, cornerPaint);
        arcRect.setEmpty();

        // BOTTOM LEFT
        matrix.reset();
        matrix.setTranslate(
                bounds.left + shadowRadius,
                bounds.bottom - shadowRadius);
        cornerGradient.setLocalMatrix(matrix);
        arcRect.set(bounds.left, bounds.bottom - shadowRadius * 2,
                bounds.left + shadowRadius * 2, bounds.bottom);
        canvas.drawArc(arcRect, 90, 90, true, cornerPaint);
        arcRect.setEmpty();

        // TOP RIGHT
        matrix.reset();
        matrix.setTranslate(bounds.right - shadowRadius,
                bounds.top + shadowRadius);
        cornerGradient.setLocalMatrix(matrix);
        arcRect.set(bounds.right - shadowRadius * 2, bounds.top,
                bounds.right, bounds.top + shadowRadius * 2);
        canvas.drawArc(arcRect, 270, 90, true, cornerPaint);
        arcRect.setEmpty();

        // BOTTOM RIGHT
        matrix.reset();
        matrix.setTranslate(bounds.right - shadowRadius,
                bounds.bottom - shadowRadius);
        cornerGradient.setLocalMatrix(matrix);
        arcRect.set(bounds.right - shadowRadius * 2, bounds.bottom
                - shadowRadius * 2, bounds.right, bounds.bottom);
        canvas.drawArc(arcRect, 0, 90, true, cornerPaint);
        arcRect.setEmpty();
    }

    private void drawEdges(Canvas canvas) {
        // LEFT
        matrix.reset();
        // Turning 90 degrees about (left, shadowRadius) moves the gradient start to x = left +
        // shadowRadius and its end to x = left, whatever left is, so the strip darkens toward the
        // core.
        matrix.setRotate(90, bounds.left, shadowRadius);
        edgeGradient.setLocalMatrix(matrix);
        canvas.drawRect(bounds.left,
                bounds.top + shadowRadius, bounds.left + shadowRadius,
                bounds.bottom - shadowRadius, edgePaint);

        // TOP
        matrix.reset();
        matrix.setTranslate(0, bounds.top);
        // The 180-degree turn about the strip's middle row (top + 12.5 for radius 25) flips the
        // gradient so its dark end lies on the lower, inner side.
        matrix.postRotate(180, 0, bounds.top + shadowRadius / 2f);
        edgeGradient.setLocalMatrix(matrix);
        canvas.drawRect(bounds.left + shadowRadius, bounds.top,
                bounds.right - shadowRadius, bounds.top + shadowRadius,
                edgePaint);

        // RIGHT
        matrix.reset();
        // A -90-degree turn about (right - shadowRadius, 0) lays the gradient along x, dark at
        // right - shadowRadius and clear at right.
        matrix.setRotate(-90, bounds.right - shadowRadius, 0);
        edgeGradient.setLocalMatrix(matrix);
        canvas.drawRect(bounds.right - shadowRadius,
                bounds.top + shadowRadius, bounds.right, bounds.bottom
                        - shadowRadius, edgePaint);

        // BOTTOM
        matrix.reset();
        matrix.setTranslate(0, bounds.bottom - shadowRadius);
        edgeGradient.setLocalMatrix(matrix);
        canvas.drawRect(bounds.left + shadowRadius, bounds.bottom
                - shadowRadius, bounds.right - shadowRadius, bounds.bottom,
                edgePaint);
    }

}
