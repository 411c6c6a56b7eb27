/*
 * One key of the T9 grid, drawn as a vertical stack with a digit line above a letter line. A
 * GradientDrawable is painted behind them as an outlined box. The key has a fixed, scaled size,
 * and its two text lines are centred vertically through top padding. On focus it switches to a
 * filled box, scales up by 1.1 and recolours the digit, and it reverses all of this when focus
 * leaves. The position field is an int that T9KeyboardLayout switches on to choose the characters
 * to offer.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

/**
 * k9数字键盘项
 */
public class T9NumberView extends TvLinearLayout {
    private TextView number;
    private TextView letter;
    private GradientDrawable mDrawable;
    private int boardColor;
    /**
     * Public and mutable because T9KeyboardLayout reads it to place its grid and the delete key.
     * Changing it moves those keys and resizes this view.
     */
    public static int itemW = 160;  // 控件大小
    public static int itemH = 160;  // 控件大小
    private static final int boardW = 2;
    private static final int scaleDuration = 250;//缩放时间(ms)
    private static final float scaleX = 1.1f;//x轴缩放比例
    private static final float scaleY = 1.1f;//y轴缩放比例
    private int focusedItemColor;//聚焦项背景色
    /**
     * Set by the owning layout, from 1 to 9 there, and returned as-is. This class does not read
     * it.
     */
    private int position;

    public T9NumberView(Context context) {
        super(context);
        init();
    }

    public T9NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default. Turning that off is needed for the background
        // drawable to be painted.
        setWillNotDraw(false);
        setFocusable(true);
        setOrientation(VERTICAL);
        boardColor = getResources().getColor(R.color.c_t03);
        mDrawable = new GradientDrawable();
        // The unfocused look is a 2 px outline in c_t03, with the fill left unset.
        mDrawable.setStroke(boardW, boardColor);
        focusedItemColor = getResources().getColor(R.color.c_v01);
        initContent();
    }

    /**
     * 设置数字号码
     *
     * @param num 号码
     */
    public void setNumber(String num) {
        number.setText(num);
    }

    /**
     * 设置数字下面的文字
     *
     * @param text 文字
     */
    public void setLetter(String text) {
        letter.setText(text);
    }

    /**
     * 设置本数字键位置
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获得本数字键位置
     *
     * @return 位置
     */
    public int getPosition() {
        return position;
    }

    private void initContent() {
        number = new TextView(getContext());
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_54));
        number.setTextColor(getResources().getColor(R.color.c_t02));
        number.setGravity(Gravity.CENTER_HORIZONTAL);
        // The child widths use the unscaled itemW, while onMeasure scales the key's own width by
        // LayoutRadio.RADIO_WIDTH.
        LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(itemW, LayoutParams.WRAP_CONTENT);
        addView(number, numberParams);

        letter = new TextView(getContext());
        letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_42));
        letter.setTextColor(getResources().getColor(R.color.c_t01));
        letter.setGravity(Gravity.CENTER_HORIZONTAL); // 文字居中
        LinearLayout.LayoutParams letterParams = new LinearLayout.LayoutParams(itemW, LayoutParams.WRAP_CONTENT);
        addView(letter, letterParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed at itemW x itemH design units, whatever the parent asks for. The
        // drawable bounds are updated here because this is the first point where the final size is
        // known.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int viewWidth = (int) (itemW * LayoutRadio.RADIO_WIDTH);
        final int viewHeight = (int) (itemH * LayoutRadio.RADIO_HEIGHT);
        setMeasuredDimension(viewWidth, viewHeight);
        mDrawable.setBounds(0, 0, viewWidth, viewHeight);
        offsetChildCenter(); // 将childView 向中间挪一下
    }

    private void offsetChildCenter() {
        int childCount = getChildCount();
        int totalHeight = 0;
        // 统计 所有的childView的高之和
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) totalHeight += child.getMeasuredHeight();
        }
        // Centres the stack by placing half the spare height above it. For example, a height of
        // 160 with children of 70 and 50 gives 20 px of top padding. If the children are taller
        // than the key, the padding becomes negative.
        int padding = (getMeasuredHeight() - totalHeight) / 2;
        setPadding(0, padding, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box is drawn before super.onDraw, so it stays behind the text children, which are
        // drawn later during dispatch.
        mDrawable.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // A zero-width stroke removes the outline while the box is filled.
            mDrawable.setColor(focusedItemColor);
            mDrawable.setStroke(0, 0);
            animate().scaleX(scaleX).scaleY(scaleY).setDuration(scaleDuration).start();
            number.setTextColor(getResources().getColor(R.color.v_white));
        } else {
            mDrawable.setColor(Color.TRANSPARENT);
            mDrawable.setStroke(boardW, boardColor);
            animate().scaleX(1).scaleY(1).setDuration(scaleDuration).start();
            number.setTextColor(getResources().getColor(R.color.v_gray));
        }
    }
}
