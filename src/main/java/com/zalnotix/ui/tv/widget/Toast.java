/*
 * Shows a text message as a rounded, bottom-centered bubble in its own window, added through
 * WindowManager without the platform toast queue. makeText builds the window content and stores
 * the length flag. show() then runs a ValueAnimator whose duration is the display time, adding the
 * window when the animation starts and removing it when it ends. The animated value is never read,
 * so the animator serves only as a timer. ToastTextView paints the rounded background itself.
 */
package com.zalnotix.ui.tv.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.IntDef;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Toast {

    private static final int TOAST_BOTTOM_MARGIN = 200;
    private static final int RADIUS = 8;
    private static final int TOAST_LR_MARGIN = 40;
    private static final int TOAST_TB_MARGIN = 26;
    /**
     * Source-only annotation that lets lint limit the duration argument to LENGTH_SHORT or
     * LENGTH_LONG.
     */
    @IntDef({LENGTH_SHORT, LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    private TvFrameLayout frameLayout;
    private ToastTextView mTextView;
    private WindowManager windowManager;
    /**
     * Holds the LENGTH_ flag, not milliseconds; getDuration converts it when show() runs.
     */
    private int mDuration;
    private static final int DURATION_SHORT = 2000;
    private static final int DURATION_LONG = 3500;

    public static Toast makeText(Context context, CharSequence desc,
                                 @Duration int duration) {

        Toast toast = new Toast(context);
        toast.mTextView.setText(desc);
        toast.mDuration = duration;
        return toast;
    }


    /**
     * The window is attached only between the start and end of the animation, so it stays up for
     * the chosen 2000 or 3500 ms.
     */
    public void show() {
        Animator valueAnim = ValueAnimator.ofFloat(Float.valueOf(0), Float.valueOf(1)).setDuration
                (getDuration(mDuration));
        valueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                windowManager.addView(frameLayout, getWindowManagerParams());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                windowManager.removeView(frameLayout);
            }
        });
        valueAnim.start();
    }

    private WindowManager.LayoutParams getWindowManagerParams(){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Not touchable and not focusable, so touches and key input keep going to the windows
        // underneath while the message is up. TRANSLUCENT keeps the full-size window transparent
        // outside the bubble.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; //窗口打开时保持屏幕常亮;

        params.format = PixelFormat.TRANSLUCENT;
        // The enter and exit animations for the window come from the Toast style.
        params.windowAnimations = R.style.Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 0;

        return params;
    }


    /**
     * Builds a full-size frame holding one text view anchored bottom-center, 200px above the
     * bottom edge. The colors and text size come from resources, and the rounded background comes
     * from ToastTextView rather than from a drawable set on the view.
     */
    public Toast(Context context) {
        windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        int txtSize = context.getResources().getDimensionPixelSize(R.dimen.t_30);
        int txtColor = context.getResources().getColor(R.color.v_white);
        int bgColor = context.getResources().getColor(R.color.v_darkblue78);
        frameLayout = new TvFrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);
        mTextView = new ToastTextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        mTextView.setTextColor(txtColor);
        mTextView.setBgColor(bgColor);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Margin and padding are used as given. Only the corner radius is multiplied by LayoutRadio.RADIO_AVERAGE.
        textLp.bottomMargin = TOAST_BOTTOM_MARGIN;
        mTextView.setPadding(TOAST_LR_MARGIN, TOAST_TB_MARGIN, TOAST_LR_MARGIN, TOAST_TB_MARGIN);
        mTextView.setLayoutParams(textLp);
        mTextView.setRadius((int) (RADIUS * LayoutRadio.RADIO_AVERAGE));
        frameLayout.addView(mTextView);
    }

    /**
     * LENGTH_LONG gives 3500 ms; LENGTH_SHORT and any other value give 2000 ms.
     */
    private int getDuration(@Duration int duration) {
        switch (duration) {
            case LENGTH_LONG:
                return DURATION_LONG;
            case LENGTH_SHORT:
            default:
                return DURATION_SHORT;
        }
    }

    /**
     * Paints a GradientDrawable that fills its bounds before the text, so the text sits on top of
     * a rounded fill. setBgColor and setRadius only store values, which take effect on the next
     * onDraw.
     */
    private class ToastTextView extends AppCompatTextView{

        private int mBgColor;
        private int mRadius;
        private GradientDrawable mBg = new GradientDrawable();

        public ToastTextView(Context context) {
            super(context);
        }

        public void setBgColor(int bgColor) {
            this.mBgColor = bgColor;
        }

        public void setRadius(int radius) {
            this.mRadius = radius;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mBg.setBounds(0, 0, getWidth(), getHeight());
            mBg.setColor(mBgColor);
            mBg.setCornerRadius(mRadius);
            mBg.draw(canvas);
            super.onDraw(canvas);
        }
    }
}
