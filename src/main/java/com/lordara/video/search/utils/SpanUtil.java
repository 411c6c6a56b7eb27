package com.lordara.video.search.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

/**
 * Each helper spans [start, end) on the given string and returns the same instance for chaining.
 * Indices must satisfy 0 <= start <= end <= length; otherwise setSpan throws
 * IndexOutOfBoundsException. EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary unstyled.
 */
public class SpanUtil {

    /**
     * @param spannableString spannableString
     * @param size            size
     * @param start           start
     * @param end             end
     * @return spannableString
     */
    public static SpannableString setAbsoluteSize(SpannableString spannableString, int size, int start, int end) {
        // The int constructor takes the size in pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
        spannableString.setSpan(absoluteSizeSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @param spannableString spannableString
     * @param start           start
     * @param end             end
     * @return spannableString
     */
    public static SpannableString strikethrough(SpannableString spannableString, int start, int end) {
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @param spannableString spannableString
     * @param start           start
     * @param end             end
     * @return spannableString
     */
    public static SpannableString bold(SpannableString spannableString, int start, int end) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 改变字体颜色
     *
     * @param spannableString spannableString
     * @param color           color
     * @param start           start
     * @param end             end
     * @return spannableString
     */
    public static SpannableString setColor(SpannableString spannableString, int color, int start, int end) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
