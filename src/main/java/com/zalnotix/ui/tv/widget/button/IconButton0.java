/*
 * Builds a focusable composite button from an inflated row holding an icon and a label, with a
 * solid fill behind it that changes color on focus. The constructor calls init, which creates the
 * fill and inflates the row. It then reads XML attributes for the zoom and corner flags, both icon
 * drawables and the label, and shows the unfocused icon and the label. onLayout sizes the fill to
 * the view, onFocusChanged swaps fill color, icon and scale, and onDraw paints the fill under the
 * children.
 */
package com.zalnotix.ui.tv.widget.button;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLinearLayout;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.ui.common.R;

/**
 * 指定图标和文字的复合按钮
 * 默认进入动画效果是全部是矩形，配置后有圆角矩形效果
 */
public class IconButton0 extends TvFrameLayout {
    // 进入动画时长
    private static final int duration = 250;
    // 进入动画放大系数
    private static final float scaleRatio = 1.1F;

    /**
     * Corner radius that onDraw applies only while roundCornerEnable is true.
     */
    private int roundCornerRadius = 42;
    private GradientDrawable background;

    private int textColor;
    private int focusBackgroundColor;
    private int unFocusBackgroundColor;

    private ImageView icon;
    private TextView text;

    //是否启用缩放动画
    private boolean zoomEnable;
    //是否设为圆角矩形
    private boolean roundCornerEnable;

    /**
     * Icon shown while focused. When it is null, gaining focus keeps whatever icon is already
     * shown.
     */
    private Drawable focusDrawable;
    private Drawable unFocusDrawable;

    /**
     * Label text kept alongside the child TextView. setText writes both.
     */
    private String mString;

    public IconButton0(Context context) {
        this(context, null);
    }

    public IconButton0(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init assigns icon and text, so it must run before the two calls after the attribute loop
        // use them.
        init();
        Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.IconButton0, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int index = 0; index < indexCount; index++) {
            int attrValue = typedArray.getIndex(index);
            if (attrValue == R.styleable.IconButton0_zoomEnable) {
                // The field starts out false, so zooming is on only when this attribute is present
                // and true, or when setZoomEnable(true) is called.
                zoomEnable = typedArray.getBoolean(attrValue, true);
            } else if (attrValue == R.styleable.IconButton0_roundCornerEnable) {
                roundCornerEnable = typedArray.getBoolean(attrValue, false);
            } else if (attrValue == R.styleable.IconButton0_focusDrawable) {
                focusDrawable = typedArray.getDrawable(attrValue);
            } else if (attrValue == R.styleable.IconButton0_unFocusDrawable) {
                unFocusDrawable = typedArray.getDrawable(attrValue);
            } else if (attrValue == R.styleable.IconButton0_text) {
                mString = typedArray.getString(attrValue);
            }
        }
        typedArray.recycle();
        // Applied only after all attributes are known. If unFocusDrawable was not given, the icon
        // is set to null and shows nothing.
        icon.setImageDrawable(unFocusDrawable);
        text.setText(mString);
    }

    private void init() {
        setFocusable(true);
        // A ViewGroup skips onDraw by default. Clearing this flag lets onDraw paint the fill.
        setWillNotDraw(false);

        // The base 42 is multiplied by LayoutRadio.RADIO_AVERAGE once. A second call would apply it twice.
        roundCornerRadius = (int) (roundCornerRadius * LayoutRadio.RADIO_AVERAGE);

        textColor = getResources().getColor(R.color.c_t01);

        background = new GradientDrawable();

        focusBackgroundColor = getResources().getColor(R.color.c_v01);
        unFocusBackgroundColor = getResources().getColor(R.color.c_v01c);

        background.setColor(unFocusBackgroundColor);

        // Inflated with attachToRoot false and then added with wrap-content width and match-parent
        // height, so the row spans the button's full height.
        TvLinearLayout childView = (TvLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_iconbutton, this, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(childView, layoutParams);

        icon = (ImageView) childView.findViewById(R.id.icon);
        text = (TextView) childView.findViewById(R.id.text);
        // The label color is set once here. Focus changes only the fill, the icon and the scale.
        text.setTextColor(textColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Set after the children are laid out. The fill always covers the whole view because this
        // button draws no border that would need an inset.
        background.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            background.setColor(focusBackgroundColor);

            if (zoomEnable) {
                animate().scaleX(scaleRatio).scaleY(scaleRatio).setDuration(duration).start();
            }
            // A null focusDrawable leaves the current icon in place instead of clearing it.
            if (focusDrawable != null) {
                icon.setImageDrawable(focusDrawable);
            }
        } else {
            background.setColor(unFocusBackgroundColor);

            if (zoomEnable) {
                animate().scaleX(1).scaleY(1).setDuration(duration).start();
            }
            if (unFocusDrawable != null) {
                icon.setImageDrawable(unFocusDrawable);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is picked on every draw from the current flag, using 0 for square corners.
        if (roundCornerEnable) {
            background.setCornerRadius(roundCornerRadius);
        } else {
            background.setCornerRadius(0);
        }
        // The children are drawn after onDraw, so the fill sits beneath the icon and the label.
        background.draw(canvas);
        super.onDraw(canvas);
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    /**
     * 设置后需要view重绘才能应用圆角
     */
    public void setRoundCornerEnable(boolean roundCornerEnable) {
        this.roundCornerEnable = roundCornerEnable;
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        this.focusDrawable = focusDrawable;
        // hasFocus is also true when a child holds focus. Otherwise the new drawable waits for the
        // next focus gain.
        if (hasFocus()) {
            icon.setImageDrawable(this.focusDrawable);
        }
    }

    public void setUnFocusDrawable(Drawable unFocusDrawable) {
        this.unFocusDrawable = unFocusDrawable;
        // Shown at once only while unfocused. Otherwise onFocusChanged applies it when focus
        // leaves.
        if (!hasFocus()) {
            icon.setImageDrawable(this.unFocusDrawable);
        }
    }

    /**
     * Keeps mString in step with the visible label.
     */
    public void setText(String string) {
        mString = string;
        text.setText(mString);
    }
}
