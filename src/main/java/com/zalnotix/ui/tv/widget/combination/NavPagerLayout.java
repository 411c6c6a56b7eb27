/*
 * Stacks a navigation strip above a page pager in a vertical layout, and one Adapter feeds both.
 * The constructors build an empty nav container and a pager with a fade transform. setAdapter asks
 * the adapter to build the nav into that container and then hands the same adapter to the pager.
 * The nav focus-decorator setters act on the nav that setAdapter stored, so calls made before a
 * non-null adapter is set do nothing.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLinearLayout;
import com.zalnotix.ui.tv.graphics.ViewFocusDecorator;
import com.zalnotix.ui.tv.widget.layout.FocusDecoratorLayout;
import com.zalnotix.ui.tv.widget.layout.ScrapViewPager;

/**
 * 类说明：导航布局与带有滑动翻页动画的页面组合布局
 */

public class NavPagerLayout extends TvLinearLayout {
    private static final int mDuration = 500;

    private TvFrameLayout mNavContainer;
    private ScrapViewPager mViewPager;
    private FocusDecoratorLayout mNav;

    public NavPagerLayout(Context context) {
        super(context);
        init();
    }

    public NavPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        mNavContainer = new TvFrameLayout(getContext());
        // Clipping is turned off on both the container and this layout, so a nav child that draws
        // past its own bounds is not cut off at either level.
        mNavContainer.setClipChildren(false);
        setClipChildren(false);
        setClipToPadding(false);
        addView(mNavContainer);

        mViewPager = new ScrapViewPager(getContext());
        // Each page is faded by AlphaPagerTransform instead of sliding in.
        mViewPager.setPageTransformer(true, new AlphaPagerTransform());
        addView(mViewPager);
    }

    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            // The nav is taken from the adapter before the pager is bound. A null adapter changes
            // nothing, so the previous nav and pages stay.
            mNav = adapter.getNavLayout(mNavContainer);
            mViewPager.setAdapter(adapter);
        }
    }

    public void setDrawNavFocusDecoratorEnable(boolean enable) {
        if (mNav != null) {
            mNav.setDrawChildFocusDecoratorEnable(enable);
        }
    }

    public void setNavFocusDecorator(ViewFocusDecorator navFocusDecorator) {
        if (mNav != null) {
            mNav.setChildFocusDecorator(navFocusDecorator);
        }
    }

    public void setCurrentPagerItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    public static abstract class Adapter extends PagerAdapter {
        public abstract View getPagerItem(ViewGroup container, int position);//item
        public abstract FocusDecoratorLayout getNavLayout(ViewGroup container);
        public abstract int getItemCount();//item数量

        /**
         * Nothing here adds the page to container, so getPagerItem has to add it. destroyItem
         * removes the same view.
         */
        @Override
        @SuppressWarnings("ConstantConditions")
        public Object instantiateItem(ViewGroup container, int position) {
            return getPagerItem(container, position);
        }

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so a view matches only the object returned for it
            // by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class AlphaPagerTransform implements ScrapViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            final int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Fade the page in and keep it in place.
                view.setAlpha(1 + position);
                // This cancels the pager's own shift. At position -0.5 the page sits half a width
                // to the left, so a translation of 0.5 × pageWidth brings it back over the visible
                // area while alpha is 0.5.
                view.setTranslationX(-position * pageWidth);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // For an incoming page at 0.5, a translation of -0.5 × pageWidth pins it in place
                // at alpha 0.5. The two pages therefore crossfade in one spot.
                view.setTranslationX(-position * pageWidth);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }

    }
}
