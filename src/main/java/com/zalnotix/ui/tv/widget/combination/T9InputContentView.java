/*
 * Draws a text line of fixed scaled size (530×70 design units) with centred text and a line along
 * its bottom edge, like an underlined input field. init reads colours and the text size from
 * resources and sets a bottom padding that keeps the text above the line.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

public class T9InputContentView extends AppCompatTextView {
    public static final int itemW = 530;
    public static final int itemH = 70;

    private static final int lineWidth = 1;
    /**
     * This field is static, so each instance's init overwrites it for all instances.
     */
    private static int lineColor;
    private Paint mPaint;
    private int paddingBottom = 20;

    public T9InputContentView(Context context) {
        super(context);
        init();
    }

    public T9InputContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes only from the design constants and LayoutRadio. The parent's measure
        // specs are not used.
        int width = (int) (itemW * LayoutRadio.RADIO_WIDTH);
        int height = (int) (itemH * LayoutRadio.RADIO_HEIGHT);
        setMeasuredDimension(width, height);
    }

    private void init() {
        lineColor = getResources().getColor(R.color.c_t02);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);

        setGravity(Gravity.CENTER);
        // The padding of 20 is in raw pixels. It pushes the centred text up, away from the bottom
        // line.
        setPadding(0, 0, 0, paddingBottom);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_04));
        setTextColor(getResources().getColor(R.color.c_t01));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = 0;
        float stopX = getWidth();
        // Height minus one puts the line on the last pixel row inside the view. A default Paint
        // stroke width of 0 draws a one-pixel hairline.
        float startY = getHeight() - lineWidth;
        float stopY = getHeight() - lineWidth;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }
}
