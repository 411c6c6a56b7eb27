/*
 * Subclasses set the page transition time through getDuration, which init reads during
 * construction. At that point a subclass's own fields are not yet assigned, so an override must
 * return a value that does not depend on them.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zalnotix.tvlayout.TvViewPager;
import com.zalnotix.ui.tv.view.FixedSpeedScroller;

import java.lang.reflect.Field;

/**
 * 通过反射设置ViewPager 内部Scroller控制滚动过渡时间
 * 在初始化阶段 将ViewPager中的mScroller字段替换为FixedSpeedScroller
 */
public abstract class VariableSpeedViewPager extends TvViewPager
{

    public VariableSpeedViewPager(Context context) {
        super(context);
        init();
    }

    public VariableSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new AccelerateDecelerateInterpolator());
            scrollerField.set(this, scroller);
            // The duration is set after the swap, on the instance the pager now holds.
            scroller.setScrollDuration(getDuration());
        } catch (Exception e) {
            // Any failure, such as a missing field, is only printed, and the pager keeps its
            // default scroller and timing.
            e.printStackTrace();
        }
    }

    public abstract int getDuration();
}
