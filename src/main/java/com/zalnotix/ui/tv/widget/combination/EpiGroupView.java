/*
 * Draws one tab of the episode-range row as a fixed-size, centred text label whose fill and text
 * colour follow focus. The colours are read from resources once in init. A GradientDrawable kept
 * in a field is painted under the text in onDraw rather than being set as the view background.
 * setNormal, setFocused and setSelected change only that drawable and the text colour.
 * onFocusChanged switches between the first two, and the selected look is applied from outside to
 * mark the range that holds the focused episode.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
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

public class EpiGroupView extends AppCompatTextView {

    /**
     * Unscaled size. onMeasure multiplies it by the layout factors, and the containing layout uses
     * ItemW and ItemH to space its rows.
     */
    public static final int ItemW = 338;
    public static final int ItemH = 100;
    /**
     * Index of the range this tab stands for across all ranges, not its slot on screen. The layout
     * rewrites it when paging.
     */
    private int position;
    private GradientDrawable background;

    private int focusedTextColor;
    private int normalTextColor;
    private int focusedBackgroundColor;
    private int normalBackgroundColor;

    public EpiGroupView(Context context) {
        super(context);
        init();
    }

    public EpiGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    private void init() {
        setFocusable(true);
        setGravity(Gravity.CENTER);
        background = new GradientDrawable();

        focusedTextColor = getResources().getColor(R.color.c_t01);//聚焦文字颜色
        normalTextColor = getResources().getColor(R.color.c_t02);//正常文字颜色
        focusedBackgroundColor = getResources().getColor(R.color.c_v01);//聚焦背景颜色
        normalBackgroundColor = getResources().getColor(R.color.c_v01c);//正常背景颜色

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_03));

        // Must run after the colour fields above are loaded, since it reads them.
        setNormal();//默认是正常状态

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the tab always takes this size. With a width factor of
        // 1.5, for example, 338 becomes 507 pixels.
        setMeasuredDimension((int) (ItemW * LayoutRadio.RADIO_WIDTH), (int) (ItemH * LayoutRadio.RADIO_HEIGHT));
    }

    /**
     * 设置聚焦
     */
    public void setFocused() {
        setTextColor(focusedTextColor);
        background.setColor(focusedBackgroundColor);
        // A width of 0 removes the outline that setSelected adds.
        background.setStroke(0, 0);
    }

    /**
     * 设置正常
     */
    public void setNormal() {
        setTextColor(normalTextColor);
        background.setColor(normalBackgroundColor);
        background.setStroke(0, 0);
    }


    /**
     * 设置被选中状态
     * 这时候就是选中某一项组，但是不一定是聚焦状态
     */
    public void setSelected() {
        // The text takes the focused fill colour so it matches the 2-pixel outline drawn around a
        // transparent body.
        setTextColor(focusedBackgroundColor);
        background.setStroke(2, focusedBackgroundColor);
        background.setColor(Color.TRANSPARENT);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setFocused();
        } else {
            setNormal();
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Bounds follow the current size on every draw, and painting before super puts the text on
        // top of the fill.
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(canvas);

        super.onDraw(canvas);

    }


}
