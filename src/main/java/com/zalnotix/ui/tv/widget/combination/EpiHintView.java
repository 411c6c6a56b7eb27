/*
 * Draws a speech-bubble label: a filled rectangle with a downward triangle on its bottom edge,
 * with text centred in the area above the triangle. init fixes the colours, the text size and a
 * bottom padding equal to the triangle height. onDraw rebuilds the outline from the current size
 * and centerX each time and fills it before the text is drawn. The containing layout moves the
 * view with setX and calls setCenterX so the triangle points at the focused episode.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

public class EpiHintView extends AppCompatTextView {

    private static final int ItemW = 320;
    private static final int ItemH = 118;
    /**
     * Unscaled triangle height. init scales it by the average layout factor and uses the result
     * both as the bottom padding and as the triangle's half-width.
     */
    private static final int paddingBottom = 18;//底部边距
    /**
     * X of the triangle tip, in this view's own coordinates.
     */
    private int centerX;
    private int scaledPaddingBottom;

    private int textColor;
    private int backgroundColor;
    private Path background;
    private Paint paint;

    private int textSize;

    public EpiHintView(Context context) {
        super(context);
        init();
    }

    public EpiHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        setGravity(Gravity.CENTER);

        textSize = getResources().getDimensionPixelSize(R.dimen.t_06);//字体大小
        textColor = getResources().getColor(R.color.c_t02);//文字颜色
        backgroundColor = getResources().getColor(R.color.c_v02a);//背景颜色
        background = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);

        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        //底部留出指示三角的高度
        scaledPaddingBottom = (int) (paddingBottom * LayoutRadio.RADIO_AVERAGE);
        // Keeps the centred text clear of the strip the triangle occupies.
        setPadding(0, 0, 0, scaledPaddingBottom);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (ItemW * LayoutRadio.RADIO_WIDTH), (int) (ItemH * LayoutRadio.RADIO_HEIGHT));
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
        // Redraws so that onDraw rebuilds the path with the new tip position.
        invalidate();
    }


    /**
     * The triangle is scaledPaddingBottom tall and 2*scaledPaddingBottom wide at its base. With
     * scaledPaddingBottom 18 and centerX 82, the base runs from x 64 to 100 at height - 18 and the
     * tip sits at (82, height).
     */
    private void initBackground() {
        background.reset();
        //矩形背景，底部在centerX处带一个向下的三角
        background.moveTo(0, 0);
        background.lineTo(0, getHeight() - scaledPaddingBottom);
        background.lineTo(centerX - scaledPaddingBottom, getHeight() - scaledPaddingBottom);
        background.lineTo(centerX, getHeight());
        background.lineTo(centerX + scaledPaddingBottom, getHeight() - scaledPaddingBottom);
        background.lineTo(getWidth(), getHeight() - scaledPaddingBottom);
        background.lineTo(getWidth(), 0);
        background.close();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw rather than once, because width, height and centerX can all change
        // between draws.
        initBackground();
        canvas.drawPath(background, paint);
        // Filling the path first lets super draw the text over the shape.
        super.onDraw(canvas);
    }


}
