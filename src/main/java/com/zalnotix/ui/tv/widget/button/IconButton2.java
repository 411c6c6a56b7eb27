/*
 * Builds a focusable icon-and-label button that draws a thin outline while unfocused and a solid
 * fill while focused. The outline and the unfocused label take one color, and the focused fill
 * takes another. initIconButton creates the GradientDrawable and inflates the row. The constructor
 * then overrides the flags, icons and label from XML and shows the unfocused icon. onLayout places
 * the drawable, insetting it by the border width while focused. onFocusChanged swaps label color,
 * fill, stroke, icon and scale, and onDraw paints the drawable beneath the children.
 */
package com.zalnotix.ui.tv.widget.button;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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
public class IconButton2 extends TvFrameLayout {
    // 圆角边框宽度
    private static final int borderWidth = 2;
    // 进入动画时长
    private static final int duration = 250;
    // 进入动画放大系数
    private static final float scaleRatio = 1.1F;

    /**
     * Corner radius that onDraw applies only while roundCornerEnable is true.
     */
    private int roundCornerRadius = 42;
    /**
     * Shared state: onLayout sets its bounds, onFocusChanged its fill and stroke, and onDraw its
     * radius before painting it.
     */
    private GradientDrawable background;

    /**
     * Label color used only while focused. Unfocused, the label uses borderColor.
     */
    private int textColor;

    private int focusBackgroundColor;

    /**
     * Taken from a different resource than the fill, so the unfocused outline and label differ in
     * color from the focused fill.
     */
    private int borderColor;

    private ImageView icon;
    private TextView text;

    //是否启用缩放动画
    private boolean zoomEnable = true;
    //是否设为圆角矩形
    private boolean roundCornerEnable = false;

    /**
     * Icon swapped in on focus gain. When null, whatever icon is shown stays.
     */
    private Drawable focusDrawable;
    private Drawable unFocusDrawable;

    private String mString;

    public IconButton2(Context context) {
        this(context, null);
    }

    public IconButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initIconButton assigns icon and text, so it must run before the two calls after the
        // attribute loop use them.
        initIconButton();
        Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.IconButton2, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        // Only attributes that are present are visited, so an absent flag keeps its field default.
        for (int index = 0; index < indexCount; index++) {
            int attrValue = typedArray.getIndex(index);
            if (attrValue == R.styleable.IconButton2_zoomEnable) {
                zoomEnable = typedArray.getBoolean(attrValue, true);
            } else if (attrValue == R.styleable.IconButton2_roundCornerEnable) {
                roundCornerEnable = typedArray.getBoolean(attrValue, false);
            } else if (attrValue == R.styleable.IconButton2_focusDrawable) {
                focusDrawable = typedArray.getDrawable(attrValue);
            } else if (attrValue == R.styleable.IconButton2_unFocusDrawable) {
                unFocusDrawable = typedArray.getDrawable(attrValue);
            } else if (attrValue == R.styleable.IconButton2_text) {
                mString = typedArray.getString(attrValue);
            }
        }
        // Returns the TypedArray to the shared pool. It must not be read after this.
        typedArray.recycle();
        // If no unFocusDrawable was given, the icon is set to null and shows nothing.
        icon.setImageDrawable(unFocusDrawable);
        text.setText(mString);
    }

    private void initIconButton() {
        setFocusable(true);
        // A ViewGroup skips onDraw by default. Clearing this flag lets the drawable be painted.
        setWillNotDraw(false);

        // The base 42 is multiplied by LayoutRadio.RADIO_AVERAGE once. Repeating this would apply it twice.
        roundCornerRadius = (int) (roundCornerRadius * LayoutRadio.RADIO_AVERAGE);

        textColor = getResources().getColor(R.color.c_t01);

        background = new GradientDrawable();

        focusBackgroundColor = getResources().getColor(R.color.c_v01);

        borderColor = getResources().getColor(R.color.c_t02);

        // Sets the unfocused state: transparent fill with a 2 px outline in borderColor, restored
        // by onFocusChanged when focus leaves.
        background.setColor(Color.TRANSPARENT);
        background.setStroke(borderWidth, borderColor);

        // Inflated with attachToRoot false, then added with wrap-content width and match-parent
        // height.
        TvLinearLayout childView = (TvLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_iconbutton, this, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(childView, layoutParams);

        icon = (ImageView) childView.findViewById(R.id.icon);
        text = (TextView) childView.findViewById(R.id.text);
        // Starts the label in the outline color to match the unfocused state.
        text.setTextColor(borderColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are only updated during layout, so the inset follows the focus state as it was
        // then. A focused 300 by 100 button gets bounds (2, 2, 298, 98).
        if (hasFocus()) {
            background.setBounds(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
        } else {
            background.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            text.setTextColor(textColor);
            background.setColor(focusBackgroundColor);
            // A zero stroke width removes the outline, leaving only the fill.
            background.setStroke(0, 0);

            if (zoomEnable) {
                // Scales to 1.1 over 250 ms. The unfocused branch animates back to 1.
                animate().scaleX(scaleRatio).scaleY(scaleRatio).setDuration(duration).start();
            }
            if (focusDrawable != null) {
                icon.setImageDrawable(focusDrawable);
            }
        } else {
            text.setTextColor(borderColor);
            background.setColor(Color.TRANSPARENT);
            background.setStroke(borderWidth, borderColor);

            if (zoomEnable) {
                animate().scaleX(1).scaleY(1).setDuration(duration).start();
            }
            // A null unFocusDrawable keeps the focused icon on screen after focus is lost.
            if (unFocusDrawable != null) {
                icon.setImageDrawable(unFocusDrawable);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is chosen again on each draw, 0 giving square corners.
        if (roundCornerEnable) {
            background.setCornerRadius(roundCornerRadius);
        } else {
            background.setCornerRadius(0);
        }
        // The children are drawn after onDraw, so the drawable stays beneath the icon and the
        // label.
        background.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * Read only in onFocusChanged, so the new value applies from the next focus change.
     */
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
        // hasFocus is also true when a child holds focus. Otherwise the drawable is used at the
        // next focus gain.
        if (hasFocus()) {
            icon.setImageDrawable(this.focusDrawable);
        }
    }

    public void setUnFocusDrawable(Drawable unFocusDrawable) {
        this.unFocusDrawable = unFocusDrawable;
        // Applied at once only while unfocused. Otherwise it appears when focus leaves.
        if (!hasFocus()) {
            icon.setImageDrawable(this.unFocusDrawable);
        }
    }

    /**
     * Keeps mString in step with the label shown.
     */
    public void setText(String string) {
        mString = string;
        text.setText(mString);
    }
}
