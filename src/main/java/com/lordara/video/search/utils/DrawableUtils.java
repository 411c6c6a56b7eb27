/*
 * Builds drawables in code: a solid GradientDrawable with per-corner radii, and a
 * StateListDrawable that switches between two bitmaps on focus.
 */
package com.lordara.video.search.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    /**
     * radii follows GradientDrawable.setCornerRadii: eight values, an x and y pair per corner
     * starting top-left and going clockwise.
     */
    public static Drawable createRoundedDrawable(float[] radii, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * 创建焦点Selector
     * @param context   context
     * @param normalRes 默认状态下的图片
     * @param selectedRes   focus状态下的图片
     */
    public static Drawable createFocusSelector(Context context, Bitmap normalRes, Bitmap selectedRes) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), selectedRes));
        // The empty state set matches any state, so it must come after the focused entry, because
        // StateListDrawable picks the first match.
        stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), normalRes));
        return stateListDrawable;
    }

}
