/*
 * A ViewFlipper whose children slide upward: init installs the push-up in and out animations, and
 * setAdapter fills the flipper with views from an Adapter in position order. The overridden
 * animation and interval setters only forward to the superclass.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.zalnotix.ui.common.R;

public class TextFlipper extends ViewFlipper
{


    public TextFlipper(Context context) {
        super(context);
        init();
    }

    public TextFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
    }


    /**
     * Appends after any existing children without removing them, so a second call keeps both sets.
     * A zero count adds nothing, and flipping is not started here.
     */
    public void setAdapter(Adapter adapter) {
        final int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            addView(adapter.getView(this, i));
        }
    }

    @Override
    public void setInAnimation(Context context, int resourceID) {
        super.setInAnimation(context, resourceID);
    }

    @Override
    public void setInAnimation(Animation inAnimation) {
        super.setInAnimation(inAnimation);
    }

    @Override
    public void setOutAnimation(Context context, int resourceID) {
        super.setOutAnimation(context, resourceID);
    }

    @Override
    public void setOutAnimation(Animation outAnimation) {
        super.setOutAnimation(outAnimation);
    }

    @Override
    public void setFlipInterval(int milliseconds) {
        super.setFlipInterval(milliseconds);
    }

    /**
     * getItemCount bounds the loop, and getView is called once per position with this flipper as
     * the parent. The returned view is added directly, so it must not already have a parent.
     */
    public static abstract class Adapter<VH extends View>
    {
        public abstract int getItemCount();

        public abstract VH getView(ViewGroup parent, int position);
    }
}
