/*
 * Shows an indeterminate progress spinner drawn by an ArcDrawable, whose arc color and width can
 * be set from XML attributes or through setters. Each constructor runs the same setup, which
 * installs the drawable before reading attributes so the drawable's current values serve as
 * defaults.
 */
package com.zalnotix.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalnotix.ui.base.R;
import com.zalnotix.ui.base.graphics.ArcDrawable;

/**
 * 弧度加载器
 */
public class ArcProgressBar extends ProgressBar {

    /**
     * 加载器
     */
    protected ArcDrawable drawable;

    public ArcProgressBar(Context context) {
        super(context);
        initAttributeSet(context, null, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs, defStyleAttr);
    }

    /**
     * 初始化配置信息
     *
     * @param context      上下文
     * @param attrs        资源文件配置信息
     * @param defStyleAttr 初始化默认值
     */
    private void initAttributeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        drawable = new ArcDrawable();
        setIndeterminateDrawable(drawable);
        // Only attributes actually present are visited by the index loop, so unset ones keep the
        // drawable's values.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgressBar, defStyleAttr, 0);
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.ArcProgressBar_arcColor) {
                int color = array.getColor(index, drawable.getArcColor());
                drawable.setArcColor(color);
            } else if (index == R.styleable.ArcProgressBar_arcWidth) {
                // Applying COMPLEX_UNIT_PX returns the value unchanged, so the fallback is just
                // the drawable's current width as whole pixels.
                int arcWidth = array.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, drawable.getArcWidth(), getResources().getDisplayMetrics()));
                setArcWidth(arcWidth);
            }
        }
        // The TypedArray must be recycled once it has been read.
        array.recycle();
    }

    /**
     * 设置线条宽度
     *
     * @param arcWidth 线条宽度
     */
    public void setArcWidth(int arcWidth) {
        // Forwards to the drawable installed as the indeterminate drawable.
        drawable.setArcWidth(arcWidth);
    }

    /**
     * 设置线条颜色
     *
     * @param arcColor 线条颜色
     */
    public void setArcColor(int arcColor) {
        drawable.setArcColor(arcColor);
    }
}
