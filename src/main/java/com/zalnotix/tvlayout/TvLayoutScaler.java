/*
 * Scales a view's layout size, margins, absolute position, padding and text by width and height
 * factors. The Tv containers call it from addView and TvViewHolder calls it on creation. scaleView
 * and refreshScale use the global LayoutRadio factors, scaleViewBy takes explicit ones, and all
 * three go through applyScale. applyScale overwrites the values it reads, so running it twice on
 * the same view and params scales them twice.
 */
package com.zalnotix.tvlayout;

import com.lordara.tvlayout.LayoutRadio;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

/**
 * 屏幕适配工具类 (样式缩放、拉伸处理)
 */
public class TvLayoutScaler {

    /**
     * 适配方法，在 ViewGroup 的 addView 的时候会使用该方法来适配界面大小
     *
     * @param view   被缩放的 View
     * @param params layout params
     */
    public static void scaleView(View view, ViewGroup.LayoutParams params) {
        // Uses the global LayoutRadio factors; scaleViewBy takes explicit ones.
        applyScale(view, params, LayoutRadio.RADIO_WIDTH, LayoutRadio.RADIO_HEIGHT);
    }

    /**
     * Factors of 1.5 and 1.5 turn a 100-pixel width into 150.
     */
    public static void scaleViewBy(View view, ViewGroup.LayoutParams params, float widthScale, float heightScale) {
        applyScale(view, params, widthScale, heightScale);
    }

    private static void applyScale(View view, ViewGroup.LayoutParams params, float wScale, float hScale) {
        // If either argument is null, nothing is scaled.
        if (view == null || params == null) {
            return;
        }
        //1、缩放长宽
        /*1.1 如果是 margin 类型的布局就需要单独的设置 margin */
        params.width = params.width > 0 ? scaleValue(params.width, wScale) : params.width;
        // Only positive sizes are scaled, for the width above as for the height here. Zero and
        // negative constants such as MATCH_PARENT and WRAP_CONTENT pass through unchanged.
        // Example: a width of 101 with factor 1.5 becomes ceil(151.5) = 152.
        params.height = params.height > 0 ? scaleValue(params.height, hScale) : params.height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            // A margin equal to Integer.MIN_VALUE is kept. Any other value, negatives included, is
            // scaled by its own axis: left and right by the width factor, top and bottom by the
            // height factor.
            int left = marginParams.leftMargin;
            int top = marginParams.topMargin;
            int right = marginParams.rightMargin;
            int bottom = marginParams.bottomMargin;
            /*X、Y轴的缩放比例有可能不一致，所以在这里单独缩放*/
            marginParams.leftMargin = left == Integer.MIN_VALUE ? left : scaleValue(left, wScale);
            marginParams.topMargin = top == Integer.MIN_VALUE ? top : scaleValue(top, hScale);
            marginParams.rightMargin = right == Integer.MIN_VALUE ? right : scaleValue(right, wScale);
            marginParams.bottomMargin = bottom == Integer.MIN_VALUE ? bottom : scaleValue(bottom, hScale);
            /* 1.2 API 17 的布局需要单独设置 margin start、end，而且有布局方向 RTL 的概念 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A left or right margin still equal to Integer.MIN_VALUE is filled from the
                // scaled start or end margin, chosen by layout direction. Start goes to left under
                // LTR and to right under RTL. Margins that are already set are kept, and INHERIT
                // or LOCALE changes nothing.
                int direction = view.getLayoutDirection();
                int curLeft = marginParams.leftMargin;
                int curRight = marginParams.rightMargin;
                int start = marginParams.getMarginStart();
                int end = marginParams.getMarginEnd();
                switch (direction) {
                    case View.LAYOUT_DIRECTION_LTR:
                        marginParams.leftMargin = curLeft == Integer.MIN_VALUE ? (start == Integer.MIN_VALUE ? curLeft : scaleValue(start, wScale)) : curLeft;
                        marginParams.rightMargin = curRight == Integer.MIN_VALUE ? (end == Integer.MIN_VALUE ? curRight : scaleValue(end, wScale)) : curRight;
                        break;
                    case View.LAYOUT_DIRECTION_RTL:
                        marginParams.leftMargin = curLeft == Integer.MIN_VALUE ? (end == Integer.MIN_VALUE ? curLeft : scaleValue(end, wScale)) : curLeft;
                        marginParams.rightMargin = curRight == Integer.MIN_VALUE ? (start == Integer.MIN_VALUE ? curRight : scaleValue(start, wScale)) : curRight;
                        break;
                    case View.LAYOUT_DIRECTION_INHERIT:
                    case View.LAYOUT_DIRECTION_LOCALE:
                    default:
                        break;
                }
            }
        }

        /* 1.3 AbsoluteLayout.LayoutParams */
        if (params instanceof AbsoluteLayout.LayoutParams) {
            // x and y are scaled with no MIN_VALUE or sign check.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) params;
            lp.x = scaleValue(lp.x, wScale);
            lp.y = scaleValue(lp.y, hScale);
        }

        /*2、缩放padding*/
        view.setPadding(
                scaleValue(view.getPaddingLeft(), wScale),
                scaleValue(view.getPaddingTop(), hScale),
                scaleValue(view.getPaddingRight(), wScale),
                scaleValue(view.getPaddingBottom(), hScale)
        );

        /*3、TextView（Button、EditText）的字体大小、Drawable padding*/
        if (view instanceof TextView) {
            // Text size and compound drawable padding use the mean of the two factors. For
            // example, factors 1.5 and 1.0 scale 20 px text to ceil(20 * 1.25) = 25 px.
            // getTextSize is cast to int first, so a fractional size loses its fraction.
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleValue((int) tv.getTextSize(), (wScale + hScale) / 2));
            tv.setCompoundDrawablePadding(scaleValue(tv.getCompoundDrawablePadding(), (wScale + hScale) / 2));
        }
    }

    /**
     * 缩放
     *
     * @param value 需要被缩放的值
     * @return 缩放后的值
     */
    private static int scaleValue(int value, float scale) {
        // Rounds up, so 10 * 1.01 = 10.1 becomes 11, while negatives round toward zero, so -10 *
        // 1.05 = -10.5 becomes -10.
        return (int) Math.ceil(value * scale);
    }

    /**
     * 刷新 view 的缩放
     * 一般用在 recylerView 的 ViewHolder 的创建
     */
    public static void refreshScale(View view) {
        // The view's current params are scaled in place, and requestLayout makes the new values
        // take effect; a view with no params is left alone.
        if (view != null && view.getLayoutParams() != null) {
            applyScale(view, view.getLayoutParams(), LayoutRadio.RADIO_WIDTH, LayoutRadio.RADIO_HEIGHT);
            view.requestLayout();
        }
    }
}
