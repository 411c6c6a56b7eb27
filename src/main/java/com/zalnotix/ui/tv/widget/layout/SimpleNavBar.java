/*
 * A fixed-size, focusable navigation tab made of a centred TextView label over a colour
 * background. init loads the focused, selected and unfocused colours from resources, adds the
 * label and applies the unfocused look. focusedItemSelf and selectedItemSelf then switch the
 * background and text colours as focus and selection change, and each requests a redraw.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

public class SimpleNavBar extends CustomBgFrameLayout
{
    /**
     * Base size before scaling in onMeasure. Because these are static and mutable, a change
     * affects every bar measured afterwards.
     */
    public static int ItemW = 240;
    public static int ItemH = 184;

    private TextView mTextView;

    private int focusedBackgroundColor;
    private int selectedBackgroundColor;
    private int unFocusedBackgroundColor;
    private int focusedTextColor;
    private int unFocusedTextColor;


    public SimpleNavBar(Context context) {
        super(context);
        init();
    }

    public SimpleNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        setFocusable(true);
        focusedBackgroundColor = getResources().getColor(R.color.c_v01);
        selectedBackgroundColor = getResources().getColor(R.color.c_v01b);
        unFocusedBackgroundColor = Color.TRANSPARENT;
        focusedTextColor = getResources().getColor(R.color.c_t01);
        unFocusedTextColor = getResources().getColor(R.color.c_t02);

        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_04));
        addView(mTextView);
        // Applies the unfocused state at once, so a new bar starts with a transparent background
        // and the unfocused text colour.
        focusedItemSelf(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar's own size ignores the parent's measure specs. It is fixed by ItemW and ItemH,
        // and the label is measured to it.
        int width = (int) (ItemW * LayoutRadio.RADIO_WIDTH);
        // The cast truncates after scaling; for example, a factor of 0.75 turns 240 into 180 and
        // 184 into 138.
        int height = (int) (ItemH * LayoutRadio.RADIO_HEIGHT);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }


    public void setText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void focusedItemSelf(boolean focused) {
        if (focused) {
            setBackgroundColor(focusedBackgroundColor);
            mTextView.setTextColor(focusedTextColor);
        }else {
            setBackgroundColor(unFocusedBackgroundColor);
            mTextView.setTextColor(unFocusedTextColor);
        }
        invalidate();
    }

    @Override
    public void selectedItemSelf(boolean selected) {
        // Only the selected case changes anything. Deselecting keeps the current background until
        // focusedItemSelf runs again, and the text colour is never touched here.
        if (selected)
            setBackgroundColor(selectedBackgroundColor);

        invalidate();
    }

}
