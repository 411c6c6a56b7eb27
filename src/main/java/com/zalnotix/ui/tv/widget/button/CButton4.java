/*
 * Combines a width that follows the text, with 72 scaled pixels of padding on each side, with the
 * outlined look. When unfocused it has a transparent fill, a 2 px c_v01 border and c_v01 text.
 * Focus switches to a solid c_v01 fill, no border, c_t01 text and an optional zoom to 1.1.
 * onMeasure derives the width from the text, fixes the height at 96 before LayoutRadio scaling,
 * and sets the GradientDrawable bounds, inset by the border when measured while focused. onDraw
 * paints the drawable under the text with optional rounded corners, and a public method can change
 * the fill colour.
 */
package com.zalnotix.ui.tv.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

/**
 * 单行按钮, 宽度随文字变化, 带边框
 */
public class CButton4 extends AppCompatTextView {

    /**
     * This is the base radius. It is multiplied by LayoutRadio.RADIO_AVERAGE once in initCButton, and the field keeps
     * the result.
     */
    private int roundCornerRadius = 48;

    private int textSize;
    private int textColor;
    private int focusBackgroundColor;
    private int unFocusBackgroundColor;
    /**
     * Serves as both the unfocused text colour and the stroke colour.
     */
    private int borderColor;

    private GradientDrawable background;
    /**
     * Pixel width of the stroke, and the inset onMeasure uses while the view has focus.
     */
    private static final int borderWidth = 2;   // 边框尺寸

    private boolean zoomEnable = true;          // 是否获得焦点产生缩放动画
    private boolean roundCornerEnable = false;  // 是否开启圆角

    public CButton4(Context context) {
        this(context, null);
    }

    public CButton4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CButton4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets up the unfocused look before the attribute loop, which only touches the two flags
        // present in the XML.
        initCButton();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CButton4,
                defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        int attr;
        for (int i = 0; i < n; i++) {
            attr = typedArray.getIndex(i);
            if (attr == R.styleable.CButton4_zoomEnable) {
                zoomEnable = typedArray.getBoolean(attr, true);
            } else if (attr == R.styleable.CButton4_roundCornerEnable) {
                roundCornerEnable = typedArray.getBoolean(attr, false);
            }
        }
        typedArray.recycle();
    }

    private static final int duration = 250;            // 动画时长
    private static final float scaleRatio = 1.1f;

    /**
     * Horizontal space on each side of the text, multiplied by LayoutRadio.RADIO_WIDTH in onMeasure.
     */
    private static final float buttonPadding = 72;
    private static final int buttonHeight = 96;

    private void initCButton() {
        setFocusable(true);
        setGravity(Gravity.CENTER);

        // A pixel value, so setTextSize below uses COMPLEX_UNIT_PX to avoid a second scaling.
        // onMeasure measures text with this size.
        textSize = getResources().getDimensionPixelSize(R.dimen.t_04);
        textColor = getResources().getColor(R.color.c_t01);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 创建背景, 设置边框
        background = new GradientDrawable();
        focusBackgroundColor = getResources().getColor(R.color.c_v01);
        unFocusBackgroundColor = getResources().getColor(R.color.c_v01c);
        borderColor = getResources().getColor(R.color.c_v01);

        // Starts unfocused: text in the border colour with a transparent fill and a 2 px stroke.
        setTextColor(borderColor);// 默认字体颜色
        background.setColor(Color.TRANSPARENT);
        background.setStroke(borderWidth, borderColor); // 默认边框
        roundCornerRadius = (int) (roundCornerRadius * LayoutRadio.RADIO_AVERAGE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty text leaves a width of just the two side spaces. For example, 200 px of text with
        // LayoutRadio.RADIO_WIDTH = 1 gives 344.
        float textWidth = getPaint().measureText(getText().toString());// 字符串的宽度
        // 左右各留 buttonPadding
        int width = (int) (textWidth + 2 * buttonPadding * LayoutRadio.RADIO_WIDTH);
        setMeasuredDimension(width, (int) (LayoutRadio.RADIO_HEIGHT * buttonHeight));
        // hasFocus is read only during a measure pass. With a width of 344 and RADIO_HEIGHT at 1,
        // focused bounds are 2,2 to 342,94.
        if (hasFocus()) {
            background.setBounds(borderWidth, borderWidth, width - borderWidth, (int) (LayoutRadio.RADIO_HEIGHT * buttonHeight) - borderWidth);
        } else {
            background.setBounds(0, 0, width, (int) (LayoutRadio.RADIO_HEIGHT * buttonHeight));
        }
    }

    /**
     * Takes an int, so it overloads rather than replaces View.setBackground(Drawable). The colour
     * lasts only until the next focus change, because both branches of onFocusChanged set the
     * fill.
     */
    public void setBackground(int bacgroundcolor){
        background.setColor(bacgroundcolor);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setTextColor(textColor); // 聚焦时,字体样式
            background.setColor(focusBackgroundColor); // 聚焦时背景样式
            // A stroke width of 0 hides the outline while the solid fill is shown.
            background.setStroke(0, 0); // 获得焦点时去掉边框
            if (zoomEnable) {
                animate().scaleX(scaleRatio).scaleY(scaleRatio).setDuration(duration).start();
            }
        } else {
            setTextColor(borderColor); // 默认字体颜色
            background.setColor(Color.TRANSPARENT); //  默认背景色
            // Brings back the outline, which is what makes the transparent button visible.
            background.setStroke(borderWidth, borderColor); // 默认边框
            if (zoomEnable) {
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius shapes both fill and stroke, and is reapplied on every draw.
        if (roundCornerEnable) {
            background.setCornerRadius(roundCornerRadius);
        } else {
            background.setCornerRadius(0); // 去掉圆角
        }
        // The drawable is drawn before super.onDraw so the text sits on top.
        background.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * 是否开启获得焦点的缩放动画
     *
     * @param zoomEnable
     */
    public void setZoomEnable(boolean zoomEnable) {
        // Used only when focus changes, so an existing zoom stays until then.
        this.zoomEnable = zoomEnable;
    }

    /**
     * 是否开启圆角
     *
     * @param roundCornerEnable
     */
    public void setRoundCornerEnable(boolean roundCornerEnable) {
        // onDraw reads this flag, so the new corner shape appears at the next redraw.
        this.roundCornerEnable = roundCornerEnable;
    }
}
