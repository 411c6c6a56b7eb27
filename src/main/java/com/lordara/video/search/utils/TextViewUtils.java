/*
 * Switches a TextView between static and marquee display by whether it is active and how long its
 * text is.
 */
package com.lordara.video.search.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {

    private static final int LIMIT_COUNT = 12;

    public static void setMarqueeText(TextView view, boolean running) {
        int length = view.getText().length();
        // Running with up to 12 characters gives up to two lines with an end ellipsis; running and
        // longer gives one scrolling marquee line; not running gives one line with an end
        // ellipsis. setSelected(running) lets the marquee scroll.
        boolean notExceed = running && length <= LIMIT_COUNT;
        boolean exceed = running && length > LIMIT_COUNT;

        view.setSingleLine(!notExceed);
        view.setMaxLines(notExceed ? 2 : 1);
        view.setEllipsize(exceed ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(running);
    }

}
