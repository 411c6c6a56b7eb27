/*
 * Subclass of the platform Toast that shows the same rounded, bottom-centered text bubble as the
 * custom Toast class, but through the system toast mechanism. The constructor alone displays
 * nothing. init builds the view, hands it to setView and calls show(), so each init call queues
 * one message.
 */
package com.zalnotix.ui.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

public class Toast2 extends android.widget.Toast {

    private static final int TOAST_BOTTOM_MARGIN = 200;
    private static final int RADIUS = 8;
    private static final int TOAST_LR_MARGIN = 40;
    private static final int TOAST_TB_MARGIN = 26;

    public Toast2(Context context) {
        super(context);
    }

    /**
     * Reads the same text size and color resources as Toast. The corner radius is scaled by
     * LayoutRadio.RADIO_AVERAGE, while the padding is used as given.
     */
    public void init(Context context, String msg) {
        int txtSize = context.getResources().getDimensionPixelSize(R.dimen.t_30);
        int txtColor = context.getResources().getColor(R.color.v_white);
        int bgColor = context.getResources().getColor(R.color.v_darkblue78);
        ToastTextView tv = new ToastTextView(context);
        tv.setText(msg);
        tv.setBgColor(bgColor);
        tv.setTextColor(txtColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        tv.setRadius((int) (RADIUS * LayoutRadio.RADIO_AVERAGE));
        tv.setPadding(TOAST_LR_MARGIN, TOAST_TB_MARGIN, TOAST_LR_MARGIN, TOAST_TB_MARGIN);
        TvFrameLayout frameLayout = new TvFrameLayout(context);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Unlike the padding, the bottom margin here is multiplied by LayoutRadio.RADIO_AVERAGE and truncated to int.
        llp.bottomMargin = (int) (TOAST_BOTTOM_MARGIN * LayoutRadio.RADIO_AVERAGE);
        tv.setLayoutParams(llp);
        frameLayout.addView(tv);
        // The platform places this frame on screen, so the gravity and bottom margin set on the
        // text view position the bubble inside the frame.
        setView(frameLayout);
        show();
    }

    /**
     * Draws the same way as the ToastTextView in Toast: a GradientDrawable sized to the view is
     * painted before the text, using the color and radius stored by the setters.
     */
    public class ToastTextView extends AppCompatTextView {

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
