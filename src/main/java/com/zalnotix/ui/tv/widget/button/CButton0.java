/*
 * Provides a focusable, centred single-line text button with a fixed size, 960 by 108 before the
 * LayoutRadio factors. A GradientDrawable is sized in onMeasure and filled with one of two
 * resource colours that onFocusChanged switches between. onDraw paints it under the text, with
 * square or rounded corners depending on roundCornerEnable. On focus the view can zoom to 1.1 over
 * 250 ms, and it zooms back when focus leaves. The two flags come from field defaults, then XML
 * attributes, then the public setters.
 */
package com.zalnotix.ui.tv.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

/**
 * 单行按钮,圆角可配置化
 */
public class CButton0 extends AppCompatTextView {

    /**
     * This is the base radius. initCButton multiplies it by LayoutRadio.RADIO_AVERAGE once, so after construction the
     * field holds the multiplied value.
     */
    private int roundCornerRadius = 12; // 12, 圆角半径

    private int textSize;
    private int textColor;
    private int focusBackgroundColor;
    private int unFocusBackgroundColor;

    /**
     * Drawn by hand in onDraw rather than set as the view background, so its bounds have to be set
     * in onMeasure.
     */
    private GradientDrawable background;

    private boolean zoomEnable = true;          //是否获得焦点产生缩放动画
    private boolean roundCornerEnable = false;  // 是否开启圆角

    public CButton0(Context context) {
        this(context, null);
    }

    public CButton0(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CButton0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the attributes are read, so colours and text style are set even when attrs
        // is null. The loop then overrides only the flags the XML actually sets.
        initCButton();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CButton0,
                defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        int attr;
        for (int i = 0; i < n; i++) {
            attr = typedArray.getIndex(i);
            if (attr == R.styleable.CButton0_zoomEnable) {
                zoomEnable = typedArray.getBoolean(attr, true);
            } else if (attr == R.styleable.CButton0_roundCornerEnable) {
                roundCornerEnable = typedArray.getBoolean(attr, false);
            }
        }
        typedArray.recycle();
    }

    private static final int duration = 250;
    private static final float scaleRatio = 1.1f;

    /**
     * Fixed size, multiplied by LayoutRadio.RADIO_WIDTH and LayoutRadio.RADIO_HEIGHT in onMeasure.
     */
    private static final int buttonWidth = 960;
    private static final int buttonHeight = 108;

    private void initCButton() {
        setFocusable(true);
        setGravity(Gravity.CENTER);

        // This is already a pixel value, which is why COMPLEX_UNIT_PX is used below so it is not
        // scaled again as sp.
        textSize = getResources().getDimensionPixelSize(R.dimen.t_03);
        textColor = getResources().getColor(R.color.c_t01);
        background = new GradientDrawable();
        focusBackgroundColor = getResources().getColor(R.color.c_v01);
        unFocusBackgroundColor = getResources().getColor(R.color.c_v01c);
        background.setColor(unFocusBackgroundColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        // With RADIO_AVERAGE at 1.5 the radius becomes 18, and the cast drops any fraction.
        roundCornerRadius = (int) (roundCornerRadius * LayoutRadio.RADIO_AVERAGE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The size is always LayoutRadio.RADIO_WIDTH*960 by LayoutRadio.RADIO_HEIGHT*108, truncated to int,
        // whatever the parent offers.
        setMeasuredDimension((int) (LayoutRadio.RADIO_WIDTH * buttonWidth), (int) (LayoutRadio.RADIO_HEIGHT * buttonHeight));
        // The bounds match the measured size so the fill covers the whole view.
        background.setBounds(0, 0, (int) (LayoutRadio.RADIO_WIDTH * buttonWidth), (int) (LayoutRadio.RADIO_HEIGHT * buttonHeight));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            background.setColor(focusBackgroundColor);
            if (zoomEnable) {
                // ViewPropertyAnimator starts from the current scale, so a quick focus change
                // reverses smoothly from wherever the zoom stopped.
                animate().scaleX(scaleRatio).scaleY(scaleRatio).setDuration(duration).start();
            }
        } else {
            background.setColor(unFocusBackgroundColor);
            if (zoomEnable) {
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is applied on every draw, so a change made through the setter shows at the
        // next redraw.
        if (roundCornerEnable) {
            background.setCornerRadius(roundCornerRadius);
        } else {
            background.setCornerRadius(0); // 去掉圆角
        }
        // The background is drawn first so the text drawn by super.onDraw lands on top.
        background.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * 是否开启获得焦点的缩放动画
     *
     * @param zoomEnable
     */
    public void setZoomEnable(boolean zoomEnable) {
        // Read only in onFocusChanged, so it affects the next focus change and not the current
        // scale.
        this.zoomEnable = zoomEnable;
    }

    /**
     * 是否开启圆角
     *
     * @param roundCornerEnable
     */
    public void setRoundCornerEnable(boolean roundCornerEnable) {
        this.roundCornerEnable = roundCornerEnable;
    }
}
