/*
 * A page transformer that shrinks pages linearly as they move away from the center, down to
 * minScale at one page's distance or more. It reports every page and position to an optional
 * listener before applying the scale.
 */
package com.lordara.video.search.view.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class BannerTransformer implements ViewPager.PageTransformer {
    private float minScale;

    private PageTransformListener listener;

    public BannerTransformer(PageTransformListener listener) {
        this(0.8f, listener);
    }

    public BannerTransformer(float scale, PageTransformListener listener) {

        this.minScale = scale;
        this.listener = listener;
    }

    @Override
    public void transformPage(View page, float position) {
        if (listener != null) {
            listener.onTransform(page, position);
        }
        // Pages to the left pivot on their right edge and the others on their left edge, so
        // shrinking pulls them toward the center page.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2);
        if (position < -1) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        } else if (position <= 1) {
            // For example, with minScale 0.8 and position 0.5, the factor is 1 - 0.5 × 0.2 = 0.9.
            float scaleFactor = 1 - Math.abs(position) * (1 - minScale);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        }
    }

    public interface PageTransformListener {
        void onTransform(View page, float position);
    }
}
