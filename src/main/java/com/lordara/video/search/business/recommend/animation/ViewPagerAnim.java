/*
 * Page transformer that fades each page as it moves away from the centre and shifts it by
 * translationDistance times its position, against the direction it is moving.
 */
package com.lordara.video.search.business.recommend.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lordara.tvlayout.LayoutRadio;

/**
 * ViewPager页面切换平移动画
 *
 */
public class ViewPagerAnim implements ViewPager.PageTransformer {

    /** 平移距离 */
    private float translationDistance = LayoutRadio.STANDARD_WIDTH * LayoutRadio.RADIO_WIDTH;

    @Override
    public void transformPage(View view, float position) {
        // Pages more than one page away keep their last alpha and translation. At position 0.5,
        // alpha is 0.5 and the shift is minus half of translationDistance.
        if (position >= -1 && position <= 1) {
            // 淡入淡出
            view.setAlpha((position < 0) ? (1 + position) : (1 - position));
            // 平移动画
            view.setTranslationX(-(translationDistance) * position);
        }
    }
}
