/*
 * Draws a circular progress ring: a full background circle and, on top, an arc from twelve o'clock
 * whose sweep follows setProgress, stroked with a sweep gradient. onMeasure takes the smaller
 * measured side as size and rebuilds the gradient and arc bounds from it. onDraw paints both
 * shapes using those values, and setProgress converts a percentage to degrees and requests a
 * redraw.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.LayoutUtils;

/**
 * 渐变的进度条
 */

public class CircleGradientProgressView extends View {
    private int strokeWidth = LayoutUtils.INSTANCE.getRealSize(7);
    private RectF arcRect;
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint;
    private int size;
    private int shaderSize;

    private int sweepAngle;


    public CircleGradientProgressView(Context context) {
        this(context, null);
    }

    public CircleGradientProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        arcRect = new RectF(0, 0, 0, 0);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);   //设置环的宽度
        progressPaint.setAntiAlias(true);  //设置画笔为抗锯齿
        //设置背景色
        bgPaint.setColor(getResources().getColor(R.color.circlegradientprogress_bg));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taking the smaller side keeps the ring circular; all drawing is anchored in the top-left
        // square of that size.
        size = (getMeasuredWidth() < getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight());
        initShader();
        updateArcRect();
    }

    private void updateArcRect() {
        //圆环大小
        if (arcRect.bottom != size - strokeWidth) {
            arcRect.top = strokeWidth;
            arcRect.left = strokeWidth;
            arcRect.right = size - strokeWidth;
            arcRect.bottom = size - strokeWidth;
        }
    }

    private void initShader() {
        //设置渐变色
        if (progressPaint.getShader() == null || shaderSize != size) {
            shaderSize = size;
            SweepGradient sweepGradient = new SweepGradient(size / 2, size / 2,
                    new int[]{
                            Color.parseColor("#ddfbfe"),
                            Color.parseColor("#1872e4"),
                            Color.parseColor("#15c2fa"),
                            Color.parseColor("#ddfbfe")
                    }, null);
            progressPaint.setShader(sweepGradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A circle radius of size/2 - strokeWidth matches the arc rectangle, so the progress arc
        // lies exactly on the background ring.
        canvas.drawCircle(size / 2, size / 2, size / 2 - strokeWidth, bgPaint); //圆环
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);  //绘制进度圆环
    }


    public void setProgress(int progress) {
        // Progress is a percentage: 50 gives 180 degrees and 100 gives 360. The value is not
        // clamped, and drawArc treats any sweep beyond 360 as a full circle.
        sweepAngle = (int) (progress * 3.6);
        invalidate();
    }

}
