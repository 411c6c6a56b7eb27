package com.zalnotix.ui.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.base.widget.BubbleProgressBar;

public class TvBubbleProgressBar extends BubbleProgressBar{
    public TvBubbleProgressBar(Context context) {
        super(context);
    }

    public TvBubbleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubbleMaxRadius = (int) (mBubbleMaxRadius * LayoutRadio.RADIO_AVERAGE);
        minRadius = (int) (DEFAULT_BUBBLE_MIN_RADIUS * LayoutRadio.RADIO_AVERAGE);
    }

    public TvBubbleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two- and three-argument constructors adjust the radii. The one-argument constructor
        // keeps the values BubbleProgressBar sets.
        mBubbleMaxRadius = (int) (mBubbleMaxRadius * LayoutRadio.RADIO_AVERAGE);
        // Example: if LayoutRadio.RADIO_AVERAGE were 1.5, minRadius becomes (int) 3.0 = 3.
        minRadius = (int) (DEFAULT_BUBBLE_MIN_RADIUS * LayoutRadio.RADIO_AVERAGE);
    }
}
