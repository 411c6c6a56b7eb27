/*
 * A focusable frame holding one ImageView that stretches its image to fit, showing one of three
 * drawables depending on the focus and selection calls it receives through NavBar. The setters
 * store drawables; the focus and unfocus ones are also shown at once when they match the current
 * focus state.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.ui.tv.view.NavBar;

public class ImageNavBar extends TvFrameLayout implements NavBar {

    private Drawable focusDrawable;
    private Drawable unFocusDrawable;
    private Drawable selectedDrawable;
    private ImageView mImageView;

    public ImageNavBar(Context context) {
        super(context);
        init();
    }

    public ImageNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImageView);
        // Starts in the unfocused look; since no drawable has been set yet during construction,
        // the image starts empty.
        focusedItemSelf(false);
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        this.focusDrawable = focusDrawable;
        if (hasFocus())
            mImageView.setImageDrawable(focusDrawable);
    }

    public void setUnFocusDrawable(Drawable unFocusDrawable) {
        this.unFocusDrawable = unFocusDrawable;
        if (!hasFocus())
            mImageView.setImageDrawable(unFocusDrawable);
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        // Not shown until selectedItemSelf(true) is called.
        this.selectedDrawable = selectedDrawable;
    }

    @Override
    public void focusedItemSelf(boolean isFocus) {
        if (isFocus) {
            mImageView.setImageDrawable(focusDrawable);
        } else {
            mImageView.setImageDrawable(unFocusDrawable);
        }
    }

    @Override
    public void selectedItemSelf(boolean isSelected) {
        // Deselecting changes nothing; the selected image stays until focusedItemSelf runs.
        if (isSelected)
            mImageView.setImageDrawable(selectedDrawable);
    }
}
