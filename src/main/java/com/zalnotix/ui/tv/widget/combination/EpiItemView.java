/*
 * Shows one episode button as its 1-based number, with a focused, normal or history colour scheme
 * and an optional badge in its bottom-right corner. The colours are loaded once in init.
 * setHistory records a flag that onFocusChanged reads, so losing focus restores the history look
 * instead of the normal one. setOptionInfo stores the badge text and prepares the paint and badge
 * size. After the text is drawn, onDraw paints a filled box and centres the badge text in it
 * whenever that text is neither null nor empty. The containing layout reuses each instance across
 * pages by calling setPosition and setOptionInfo again.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

public class EpiItemView extends AppCompatTextView {

    public static final int ItemW = 164;
    public static final int ItemH = 100;

    /**
     * Zero-based episode index across the whole list. The layout derives the page and column from
     * it.
     */
    private int position;

    private int focusedTextColor;
    private int normalTextColor;
    private int focusedBackgroundColor;
    private int normalBackgroundColor;
    private int historyTextColor;
    private String description;
    /**
     * Read on focus loss to choose between the history and normal colours.
     */
    private boolean isHistory;

    private GradientDrawable optionInfoBound;//option背景
    private Rect optionInfoRect;//option信息范围
    private Paint paint;
    /**
     * Badge text. When it is null or empty, no badge is drawn.
     */
    private String optionInfo;
    //option矩形区域长宽
    private int optionInfoRectW;
    private int optionInfoRectH;
    private int optionInfoTextSize;
    private int optionInfoTextColor;


    public EpiItemView(Context context) {
        super(context);
        init();
    }

    public EpiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setGravity(Gravity.CENTER);

        focusedTextColor = getResources().getColor(R.color.c_t01);//聚焦文字颜色
        normalTextColor = getResources().getColor(R.color.c_t02);//正常文字颜色
        focusedBackgroundColor = getResources().getColor(R.color.c_v01);//聚焦背景颜色
        normalBackgroundColor = getResources().getColor(R.color.c_v01c);//正常背景颜色
        historyTextColor = getResources().getColor(R.color.c_v01);//历史记录的文字颜色

        optionInfoBound = new GradientDrawable();
        optionInfoRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_03));

        setNormal();//默认是正常状态

    }

    public void setPosition(int position) {
        this.position = position;
        // Shows the index plus one, so index 0 reads as 1.
        setText(String.valueOf(position + 1));
    }

    public int getPosition() {
        return position;
    }


    //设置option
    public void setOptionInfo(String optionInfo) {
        this.optionInfo = optionInfo;
        // Runs even for an empty string, so the paint and box size are ready whenever a badge
        // later appears.
        initOptionInfo();
    }

    private void initOptionInfo() {
        optionInfoRectW = (int) (43 * LayoutRadio.RADIO_WIDTH);
        optionInfoRectH = (int) (27 * LayoutRadio.RADIO_HEIGHT);
        // The dimension resource is scaled again by the average layout factor, unlike the main
        // text size set in init.
        optionInfoTextSize = (int) (getResources().getDimensionPixelSize(R.dimen.t_06) * LayoutRadio.RADIO_AVERAGE);
        optionInfoTextColor = getResources().getColor(R.color.c_t01);//文字颜色
        optionInfoBound.setColor(getResources().getColor(R.color.c_v01));//背景颜色

        paint.setTextSize(optionInfoTextSize);
        paint.setColor(optionInfoTextColor);
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * 设置聚焦
     */
    public void setFocused() {
        setTextColor(focusedTextColor);
        // These states change the view's own background, so they show without any custom drawing
        // in onDraw.
        setBackgroundColor(focusedBackgroundColor);
    }

    /**
     * 设置正常
     */
    public void setNormal() {
        setTextColor(normalTextColor);
        setBackgroundColor(normalBackgroundColor);
    }

    /**
     * 设置历史记录状态
     */
    private void setHistory() {
        // Only the text colour marks a history episode; the fill stays the normal colour.
        setTextColor(historyTextColor);
        setBackgroundColor(normalBackgroundColor);
    }

    /**
     * This applies the history or normal colours to match the flag. The flag also decides which
     * look comes back when focus leaves.
     */
    public void setHistory(boolean history) {
        isHistory = history;
        if (history) {
            setHistory();
        } else {
            setNormal();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size that ignores the parent's specs, scaled by the width and height factors.
        setMeasuredDimension((int) (ItemW * LayoutRadio.RADIO_WIDTH), (int) (ItemH * LayoutRadio.RADIO_HEIGHT));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setFocused();
        } else {
            if (isHistory) {
                setHistory();
            } else {
                setNormal();
            }
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Calls super first so the badge is painted over the label text and background.
        super.onDraw(canvas);
        if (!"".equals(optionInfo) && optionInfo != null) {
            // The badge box sits in the bottom-right corner. With a width of 164 and a box width
            // of 43, it spans x 121 to 164.
            optionInfoBound.setBounds(getWidth() - optionInfoRectW, getHeight() - optionInfoRectH, getWidth(), getHeight());
            optionInfoBound.draw(canvas);
            // Measures the tight bounds of the text with the badge paint, so the text can be
            // centred by hand.
            paint.getTextBounds(optionInfo, 0, optionInfo.length(), optionInfoRect);
            int tw = optionInfoRect.width(), th = optionInfoRect.height();// 获得的文本的长宽
            // Horizontal centre of the box minus half the text width, using integer halves. With a
            // width of 164, a box of 43 and text 20 wide, this gives 164 - 21 - 10 = 133.
            int tx = this.getWidth() - optionInfoRectW / 2 - (tw / 2);
            // The baseline goes half the text height below the box's vertical middle, so the
            // measured text height straddles that middle.
            int ty = this.getHeight() - optionInfoRectH / 2 + th / 2;
            canvas.drawText(optionInfo, tx, ty, paint);
        }
    }


}
