/*
 * Builds a focusable TV grid item: a full-size image with a single-line title strip across its
 * bottom edge. Focus is blocked from the children, so the frame itself is the only focus target.
 * When focus changes, the title marquee is switched on or off. In ENLARGE mode the frame also
 * scales to 1.1 with an overshoot and is raised above its siblings. setFocusRect stores the
 * rectangle a focus highlight should cover, widened to match that scale, and getRect hands out
 * copies of it.
 */
package com.lordara.video.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.AnimationUtils2;
import com.lordara.video.search.utils.TextViewUtils;
import com.lordara.video.search.view.focus.FocusStateListener;
import com.zalnotix.tvlayout.TvFrameLayout;

/*
 *
 * 封装item的结构
 *
 * ***********************************
 * *          图片  标题              *
 * *          部分                   *
 * ***********************************
 *
 * */
public class EnlargeFrameLayout extends TvFrameLayout implements FocusStateListener {
    private ImageView imageView;
    private TextView titleView;
    /**
     * Only the exact string "ENLARGE" turns scaling on; any other value, including the empty
     * string that setFocusRect substitutes for null, leaves the item at normal size.
     */
    private String scaleMode = "ENLARGE";
    private Rect rect = new Rect();

    public EnlargeFrameLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        //仅支持自身获取焦点，不向child分发焦点
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The image is added before the title because FrameLayout draws children in insertion
        // order, which puts the title strip on top of the picture.
        initImage();
        initTitle();

    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    private void initImage() {
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(getContext());
        addView(imageView, imgLp);
    }

    private void initTitle() {
        FrameLayout.LayoutParams txtLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtLp.gravity = Gravity.BOTTOM;
        titleView = new TextView(getContext());
        titleView.setBackgroundResource(R.color.default_mask_color);
        titleView.setSingleLine();
        // Height, padding and text size are raw pixels (the text size uses COMPLEX_UNIT_PX), not
        // density-scaled units.
        titleView.setMinHeight(50);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        titleView.setPadding(20, 15, 20, 15);
        addView(titleView, txtLp);
    }

    /**
     * The passed Rect is widened in place and then kept by reference rather than copied; a null
     * rect updates only the mode and keeps the previous rect.
     */
    public void setFocusRect(String scaleMode, Rect rect) {
        if (scaleMode == null) {
            scaleMode = "";
        }
        this.scaleMode = scaleMode;
        if (rect != null) {

            boolean enlarge = this.scaleMode.equals("ENLARGE");
            // Each side grows by half of the extra 10%: a 200x100 rect gives widthOffset
            // (int)(200*0.1*0.5)=10 and a height offset of 5, so it becomes 220x110, the same size
            // the 1.1 scale in onFocusStateChanged produces.
            final int widthOffset = enlarge ? (int) (((rect.right - rect.left) * (1.1f - 1)) * 0.5) : 0;
            final int hegithOffset = enlarge ? (int) (((rect.bottom - rect.top) * (1.1f - 1)) * 0.5) : 0;
            rect.left -= widthOffset;
            rect.top -= hegithOffset;
            rect.right += widthOffset;
            rect.bottom += hegithOffset;

            this.rect = rect;
        }
    }

    public android.graphics.Rect getRect() {
        // Hands out a fresh copy, so callers can change the result without touching the stored
        // rect.
        return rect == null ? null : new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void onFocusStateChanged(boolean focused) {
        TextViewUtils.setMarqueeText(titleView, focused);
        if (scaleMode.equals("ENLARGE")) {
            AnimationUtils2.animateScaleOvershoot(this, focused, 1.1f);
            // Raising the frame keeps the enlarged item from being covered by neighbours that are
            // drawn after it.
            bringToFront();
        }
    }
}
