/*
 * Builds a focusable tile that centres a text view and an image view inside it. Its border and
 * fill come from a GradientDrawable painted in onDraw. The tile's size is the w and h passed to
 * the constructor, scaled by LayoutRadio. The constructors without w and h leave both at 0, so
 * those tiles measure as 0×0. On focus the tile is filled with a highlight colour, loses its
 * border and scales up to 1.1 over 250 ms. Losing focus reverses all three.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

public class T9ItemView extends TvFrameLayout {
    /**
     * These fields are public and not final. T9HoverLayout reads them to compute tile positions.
     */
    public static int itemW = 160;
    public static int itemH = 160;
    private static final int scaleDuration = 250;
    private static final float scaleX = 1.1f;
    private static final float scaleY = 1.1f;
    private static final int boardW = 2;
    /**
     * Both colours are static, and every instance's init reassigns them from resources.
     */
    private static int boardColor;
    private static int focusedItemColor;

    private GradientDrawable mDrawable;
    private ImageView mImageView;
    private TextView mTextView;
    private int mW;
    private int mH;

    public T9ItemView(Context context) {
        super(context);
        init();
    }

    public T9ItemView(Context context, int w, int h) {
        super(context);
        mW = w;
        mH = h;
        init();
    }

    public T9ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A ViewGroup normally skips onDraw. Without this line the drawable would never be
        // painted.
        setWillNotDraw(false);
        setFocusable(true);
        mTextView = new TextView(getContext());
        addView(mTextView);
        mImageView = new ImageView(getContext());
        // The image is added after the text, so it is drawn on top of it.
        addView(mImageView);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(getResources().getColor(R.color.c_t01));
        // This goes through this class's setTextSize, which forwards to mTextView, so it must run
        // after mTextView is created.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_00));

        boardColor = getResources().getColor(R.color.c_t03);
        mDrawable = new GradientDrawable();
        mDrawable.setStroke(boardW, boardColor);

        focusedItemColor = getResources().getColor(R.color.c_v01);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
    }

    public final void setText(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The drawable bounds are set to match the measured size so the border traces the tile's
        // edge. The children are then centred using their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) (mW * LayoutRadio.RADIO_WIDTH), (int) (mH * LayoutRadio.RADIO_HEIGHT));
        mDrawable.setBounds(0, 0, (int) (mW * LayoutRadio.RADIO_WIDTH), (int) (mH * LayoutRadio.RADIO_HEIGHT));
        offsetChildCenter();
    }

    private void offsetChildCenter() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                ViewGroup.LayoutParams childParams = child.getLayoutParams();
                // Children whose params are not margin params are left where they are.
                if (childParams instanceof MarginLayoutParams) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int left = (getMeasuredWidth() - childWidth) / 2;
                    // Each child is centred by its margins. For example, a 160-wide tile with a
                    // 60-wide child gives leftMargin = (160 - 60) / 2 = 50.
                    int top = (getMeasuredHeight() - childHeight) / 2;
                    ((MarginLayoutParams) childParams).topMargin = top;
                    ((MarginLayoutParams) childParams).leftMargin = left;
                    child.setLayoutParams(childParams);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable is painted before the content, so it sits underneath as a background.
        mDrawable.draw(canvas);
        super.onDraw(canvas);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // The focused state is a solid highlight with no border. A stroke width of 0 removes
            // the border.
            mDrawable.setColor(focusedItemColor);
            mDrawable.setStroke(0, 0);
            // Scale animates about the view's pivot, by default its centre. The tile grows to
            // 1.1×, so it can overlap its neighbours.
            animate().scaleX(scaleX).scaleY(scaleY).setDuration(scaleDuration).start();
        } else {
            // A colour of 0 makes the fill transparent, leaving only the 2-pixel border.
            mDrawable.setColor(0);
            mDrawable.setStroke(boardW, boardColor);
            animate().scaleX(1f).scaleY(1f).setDuration(scaleDuration).start();
        }
    }
}
