/*
 * A TvLinearLayout that, unless put in normal mode, paints a colour mask over its whole area plus
 * a thin translucent stroke border. isNormal starts false, so the mask and border show until
 * setNormal(true). Both are drawn in onDraw, which runs before the children draw, so children
 * appear on top of them.
 */
package com.zalnotix.ui.tv.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

public class BorderLinearLayout extends TvLinearLayout {

    /**
     * Base width before scaling by LayoutRadio.RADIO_AVERAGE in init; changing it later has no
     * effect on the stroke.
     */
    private int borderWidth = 12;
    private GradientDrawable drawable;

    private boolean isNormal;

    public BorderLinearLayout(Context context) {
        super(context);
        init();
    }

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 如果此设置为True，说明是一般模式，则不绘制背景遮罩和边框
     * @param isNormal 是否为一般模式
     */
    public void setNormal(boolean isNormal) {
        this.isNormal = isNormal;
        invalidate();
    }

    private void init() {
        // Layouts skip onDraw by default; without this the mask and border would never be drawn.
        setWillNotDraw(false);
        drawable = new GradientDrawable();
        // Stroke only, no fill; width is borderWidth scaled by LayoutRadio.RADIO_AVERAGE, truncated to int.
        drawable.setStroke((int)(borderWidth * LayoutRadio.RADIO_AVERAGE), Color.parseColor("#1CFFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isNormal) { // 非一般模式时绘制背景遮罩和边框
            // Fills the whole canvas with the mask colour.
            canvas.drawColor(getResources().getColor(R.color.c_v02c));
            // Bounds are reset on each draw so the border follows the current size after a resize.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
