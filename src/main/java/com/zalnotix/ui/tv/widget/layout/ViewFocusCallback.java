/*
 * A single-method callback that returns a pending scroll offset as a Point.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.graphics.Point;

/**
 * 焦点回调接口
 */
public interface ViewFocusCallback {

    Point getPendingScrollOffset();

}
