/*
 * An ImageView that, one second after construction, shows the animator_wa_run drawable and starts
 * it as a frame animation.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lordara.video.search.R;

public class WarunImageView extends ImageView {

    public WarunImageView(Context context) {
        this(context, null);
    }

    public WarunImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarunImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast requires animator_wa_run to inflate to an AnimationDrawable.
                setImageResource(R.drawable.animator_wa_run);
                ((AnimationDrawable) getDrawable()).start();
            }
        }, 1000);
    }
}
