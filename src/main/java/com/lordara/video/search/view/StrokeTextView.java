/*
 * Draws text with a black outline using a second TextView that is never attached. It mirrors this
 * view's text, size, layout params, measure and layout, and its paint strokes the glyphs instead
 * of filling them. onMeasure copies changed text into it, and onDraw draws it onto this view's
 * canvas before the normal text, so the fill lands on top of the stroke.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.video.search.utils.SpanUtil;

/**
 * 支持文本外边框的TextView控件
 */
public class StrokeTextView extends TextView {
    /**
     * Every constructor creates it before setupOutline, so it is non-null once construction ends.
     */
    private TextView outlineView = null;

    public StrokeTextView(Context context) {
        super(context);
        outlineView = new TextView(context);
        setupOutline();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineView = new TextView(context, attrs);
        setupOutline();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlineView = new TextView(context, attrs, defStyleAttr);
        setupOutline();
    }

    /**
     * 配置外边框视图
     */
    public void setupOutline() {
        // A 3 px black stroke outlines glyphs instead of filling them. Gravity is copied only
        // here, so later setGravity calls do not reach the outline.
        TextPaint paint = outlineView.getPaint();
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        outlineView.setTextColor(Color.BLACK);
        outlineView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds the outline text only when it differs from this view's text, colored black over
        // its full length with SpanUtil. Both views are then measured with the same specs.
        CharSequence s = outlineView.getText();
        if (s == null || !s.equals(getText())) {
            SpannableString outlineText = new SpannableString(getText());
            outlineText = SpanUtil.setColor(outlineText, Color.BLACK, 0, outlineText.length());
            outlineView.setText(outlineText);
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text size is synced on every draw, so size changes made after measure still match the
        // outline.
        outlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        outlineView.setTextColor(Color.BLACK);
        outlineView.draw(canvas);
        super.onDraw(canvas);
    }
}
