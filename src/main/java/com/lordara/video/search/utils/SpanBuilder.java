/*
 * A SpannableString that marks one substring with highlight and then styles it with chained
 * setTextSize and setTextColor calls. Each highlight replaces the previous range, so a style
 * applies to the range chosen most recently.
 */
package com.lordara.video.search.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanBuilder extends SpannableString {

    private String text;
    private int start = -1, end = -1;

    public SpanBuilder(String source) {
        super(source);
        text = source;
    }

    public SpanBuilder highlight(String text) {
        // Only the first occurrence is found. If the text is missing, start is -1 and no style is
        // applied.
        start = this.text.indexOf(text);
        end = start + text.length();
        return this;
    }

    public SpanBuilder setTextSize(int size) {
        if (start >= 0 && end >= 0) {
            // The size passed to AbsoluteSizeSpan is in pixels, since the one-argument constructor
            // is used.
            setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return this;
    }

    public SpanBuilder setTextColor(int color) {
        if (start >= 0 && end >= 0) {
            setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return this;
    }

}
