/*
 * Draws a progress ring centred in the view, with a percentage, an error icon or caller-supplied
 * text in the middle. setProgress clamps the value, setError turns the ring red and shows the
 * icon, showText replaces the ring with text, and reset clears error and text mode. onDraw chooses
 * what to paint from these flags, and onMeasure sizes the ring from the view's size and centres
 * its bounds.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.LayoutUtils;

/**
 * 展示进度条
 */

public class CircleProgressView extends View {

    private Paint progressPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private RectF arcRect;
    private int viewWidth;
    private int viewHeight;
    /**
     * This is the minimum ring diameter; onMeasure never makes the arc smaller than this.
     */
    private int circleSize = LayoutUtils.INSTANCE.getRealSize(89);
    private float smallStrokeWidth = LayoutUtils.INSTANCE.getRealSize(1);
    private float strokeWidth = LayoutUtils.INSTANCE.getRealSize(6);
    private float textSize = LayoutUtils.INSTANCE.getRealSize(25);
    private int progress;
    private boolean error;
    private boolean showingText;
    private String text;
    private int bgColor = Color.parseColor("#800d141d");
    private int progressColor = Color.parseColor("#0073ff");
    private int textColor = Color.parseColor("#ffffff");
    private int arcSize = 0;
    private Bitmap errorBitmap;

    private Rect textBounds;
    /**
     * initPaints turns this on, so the percentage is shown unless a caller turns it off.
     */
    private boolean needDrawProgressTxt;
    private String progressText;
    private float progressFraction;
    private boolean drawEnabled = true;//是否绘制

    public void setNeedDrawProgressTxt(boolean needDrawProgressTxt) {
        this.needDrawProgressTxt = needDrawProgressTxt;
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    private void initPaints() {
        //text
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(smallStrokeWidth);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();

        //progress background
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(bgColor);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        arcRect = new RectF();
        //progress
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        errorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_progress_error);

        setNeedDrawProgressTxt(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The ring diameter is half the shorter side, raised to circleSize if it is smaller. For
        // example, 300 by 200 gives 100, while 120 by 120 gives 60, which is then raised to
        // circleSize.
        arcSize = (int) ((viewWidth < viewHeight ? viewWidth : viewHeight) * 0.5);
        if (arcSize < circleSize) {
            arcSize = circleSize;
        }
        //设置弧的大小
        arcRect.top = (viewHeight - arcSize) / 2;
        arcRect.left = (viewWidth - arcSize) / 2;
        arcRect.right = arcRect.left + arcSize;
        arcRect.bottom = arcRect.top + arcSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawEnabled) {
            // Text mode takes priority over progress only when the text is non-empty; otherwise
            // the ring is drawn even while showingText is set.
            if (showingText && !TextUtils.isEmpty(text)) {
                drawText(text, canvas);
            } else {
                //未显示文本时绘制进度
                drawProgressArc(canvas);
                if (error) {
                    drawErrorIcon(canvas);
                } else {
                    if (needDrawProgressTxt) {
                        // drawProgressArc has just set progressFraction, so this turns the clamped
                        // progress back into a percentage. For example, 50 gives 0.5 and then
                        // "50%".
                        int progressTxt = (int) (progressFraction * 10000 / 100);
                        progressText = progressTxt + "%";
                        drawText(progressText, canvas);
                    }
                }
            }
        }
    }

    /**
     * 绘制错误图标
     * @param canvas
     */
    private void drawErrorIcon(Canvas canvas) {
        //bitmap
        final int drawLeft = viewWidth / 2 - errorBitmap.getWidth() / 2;
        // Centres the bitmap by offsetting half its size from the view's centre.
        final int drawTop = viewHeight / 2 - errorBitmap.getHeight() / 2;
        canvas.drawBitmap(errorBitmap, drawLeft, drawTop, null);
    }

    /**
     *绘制文本
     * @param txt
     * @param canvas
     */
    private void drawText(String txt, Canvas canvas) {
        textPaint.getTextBounds(txt, 0, txt.length(), textBounds);

        // Horizontal centring uses the measured text width. The baseline is set half the text
        // height below the centre, which centres the glyph bounds of text without descenders.
        final int drawLeft = viewWidth / 2 - textBounds.width() / 2;
        final int drawBottom =viewHeight/2+textBounds.height()/2;
        canvas.drawText(txt, drawLeft,drawBottom, textPaint);
    }

    /**
     * 绘制进度条
     * @param canvas
     */
    private void drawProgressArc(Canvas canvas) {
        //background
        canvas.drawArc(arcRect, -90, 360, false, borderPaint);
        progressFraction = progress / 100F;
        //progress
        int progressAngle = (int) (progressFraction * 360F);
        // The paint stays red after this until setProgress or reset restores the normal colour.
        if (error) {
            progressPaint.setColor(Color.RED);
        }
        canvas.drawArc(arcRect, -90, progressAngle, false, progressPaint);
    }


    public void setProgress(int progress) {
        // After an error, a new value leaves text mode and restores the normal colour. Because
        // error stays set, drawProgressArc turns the paint red again, and the icon still replaces
        // the percentage until reset is called.
        if (error) {
            showingText = false;
            progressPaint.setColor(progressColor);
        }
        // Clamps to 0..100: -5 becomes 0 and 130 becomes 100.
        this.progress = progress >= 0 ? (progress <= 100 ? progress : 100) : 0;
        invalidate();
    }


    public void showText(String text) {
        showingText = true;
        this.text = text;
        invalidate();
    }


    public boolean getError() {
        return error;
    }

    /**
     * 错误显示
     */
    public void setError() {
        this.error = true;
        // Calls setProgress with the current value so text mode is left and a redraw is requested.
        setProgress(progress);
    }

    /**
     * 重置
     */
    public void reset() {
        this.error = false;
        this.showingText = false;
        // There is no invalidate here, so the view keeps its old look until the next setProgress
        // or another redraw.
        this.progressPaint.setColor(progressColor);
    }
}
