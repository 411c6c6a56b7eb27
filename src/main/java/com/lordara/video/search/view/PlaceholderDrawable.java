package com.lordara.video.search.view;

import android.graphics.Bitmap;

/**
 * The image placeholder: a filled rectangle of the given colour with the bitmap centred on it,
 * drawn by RoundCornerDrawable.
 */
public class PlaceholderDrawable extends RoundCornerDrawable {
    public PlaceholderDrawable(int color, Bitmap bitmap) {
        super(color, bitmap);
    }
}
