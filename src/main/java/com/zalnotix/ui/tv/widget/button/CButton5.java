/*
 * Draws a one-line text button that shows a thin outline with no fill while unfocused and a solid
 * fill while focused, and can scale up on focus. The constructor sets the unfocused look in
 * initCButton, then lets XML attributes override the zoom and rounded-corner flags. onMeasure
 * sizes the view from the text and the layout ratios and places the GradientDrawable.
 * onFocusChanged restyles the drawable and the text, and onDraw paints the drawable under the text
 * with a corner radius picked from the current flag.
 */
package com.zalnotix.ui.tv.widget.button;

import android.content.Context;
import android.content.res.Resources.Theme;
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
 * 描述：基础按钮类型，获焦是填充背景按钮，失焦是边框空心按钮，可配置圆角。
 * CButton : Common Button
 */
public class CButton5 extends AppCompatTextView {
    // 圆角边框宽度
    private static final int borderWidth = 2;
    // 进入动画时长
    private static final int duration = 250;
    // 进入动画放大系数
    private static final float scaleRatio = 1.1F;
    // 高度
    private static final int buttonHeight = 108;
    // 文字左右两侧的内边距
    private static final float buttonPadding = 72F;

    /**
     * Pixel size read from a dimension resource and applied with COMPLEX_UNIT_PX, so it is not
     * scaled a second time.
     */
    private int textSize;
    // 圆角半径
    private int roundCornerRadius = 48;
    /**
     * Shared state: onMeasure sets its bounds, onFocusChanged its fill and stroke, and onDraw its
     * radius before painting it.
     */
    private GradientDrawable background;

    /**
     * Used for the text only while focused. Unfocused text uses borderColor.
     */
    private int textColor;
    private int focusBackgroundColor;
    private int unFocusBackgroundColor;

    private int borderColor;

    //是否启用缩放动画
    private boolean zoomEnable = true;
    //是否设为圆角矩形
    private boolean roundCornerEnable = false;


    public CButton5(Context context) {
        this(context, null);
    }

    public CButton5(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CButton5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before the attributes are read, so the flag values it leaves in place can still be
        // replaced by the XML below.
        initCButton();
        Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CButton5, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        // Visits only the attributes present in the XML or style, so a flag missing there keeps
        // its field default.
        for (int index = 0; index < indexCount; index++) {
            int attrValue = typedArray.getIndex(index);
            if (attrValue == R.styleable.CButton5_zoomEnable) {
                zoomEnable = typedArray.getBoolean(attrValue, true);
            } else if (attrValue == R.styleable.CButton5_roundCornerEnable) {
                roundCornerEnable = typedArray.getBoolean(attrValue, false);
            }
        }
        // Returns the TypedArray to the shared pool. It must not be read after this call.
        typedArray.recycle();
    }

    private void initCButton() {
        setFocusable(true);
        setGravity(Gravity.CENTER);

        textSize = getResources().getDimensionPixelSize(R.dimen.t_04);
        textColor = getResources().getColor(R.color.c_t01);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        background = new GradientDrawable();

        focusBackgroundColor = getResources().getColor(R.color.c_v01);
        unFocusBackgroundColor = getResources().getColor(R.color.c_v01c);

        borderColor = getResources().getColor(R.color.c_t02);

        // Sets the unfocused state: text and the 2 px outline both in borderColor over a
        // transparent fill. onFocusChanged restores the same state when focus is lost.
        setTextColor(borderColor);
        background.setColor(Color.TRANSPARENT);
        background.setStroke(borderWidth, borderColor);

        // The base 48 is multiplied by LayoutRadio.RADIO_AVERAGE here. Running this again would apply LayoutRadio.RADIO_AVERAGE twice.
        roundCornerRadius = (int) (roundCornerRadius * LayoutRadio.RADIO_AVERAGE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored. Width is the text width plus 72 * LayoutRadio.RADIO_WIDTH on each side. For
        // text 100 px wide and LayoutRadio.RADIO_WIDTH of 1 that gives 244; height is 108 * LayoutRadio.RADIO_HEIGHT.
        float paddingWidth = getPaint().measureText(getText().toString()) + buttonPadding * LayoutRadio.RADIO_WIDTH * 2;
        setMeasuredDimension((int) paddingWidth, (int) (buttonHeight * LayoutRadio.RADIO_HEIGHT));

        // Bounds change only while measuring, so the inset follows the focus state as it was at
        // the last measure pass. A focused button measuring 244 by 108 gets bounds (2, 2, 242,
        // 106).
        if (hasFocus()) {
            background.setBounds(borderWidth, borderWidth, (int) paddingWidth - borderWidth, (int) (buttonHeight * LayoutRadio.RADIO_HEIGHT) - borderWidth);
        } else {
            background.setBounds(0, 0, (int) paddingWidth, (int) (buttonHeight * LayoutRadio.RADIO_HEIGHT));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setTextColor(textColor);
            background.setColor(focusBackgroundColor);
            // A zero stroke width removes the outline, so only the fill shows while focused.
            background.setStroke(0, 0);

            if (zoomEnable) {
                // Animates to 1.1 times size over 250 ms. The unfocused branch below animates back
                // to 1.
                animate().scaleX(scaleRatio).scaleY(scaleRatio).setDuration(duration).start();
            }
        } else {
            setTextColor(borderColor);
            background.setColor(Color.TRANSPARENT);
            background.setStroke(borderWidth, borderColor);

            if (zoomEnable) {
                animate().scaleX(1).scaleY(1).setDuration(duration).start();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is applied again on every draw, with 0 giving square corners, so the flag
        // setter changes nothing on screen until the next draw.
        if (roundCornerEnable) {
            background.setCornerRadius(roundCornerRadius);
        } else {
            background.setCornerRadius(0);
        }
        // Painted before super.onDraw so the text lands on top of the background.
        background.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * Read only in onFocusChanged, so the new value applies from the next focus change and does
     * not undo a scale already applied.
     */
    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    /**
     * 设置后需要view重绘才能应用圆角
     */
    public void setRoundCornerEnable(boolean roundCornerEnable) {
        this.roundCornerEnable = roundCornerEnable;
    }
}
