/*
 * Serves a fixed list of prebuilt StarSlotLayout pages to a ViewPager. The same view instances are
 * added to and removed from the container instead of being recreated, and each page view is its
 * own key object, which isViewFromObject checks by identity.
 */
package com.lordara.video.search.business.star;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

class StarPagerAdapter extends PagerAdapter {
    private List<StarSlotLayout> pages = new ArrayList<>();

    StarPagerAdapter(List<StarSlotLayout> pages) {
        // A null list leaves the empty list in place, so getCount returns 0.
        if (pages != null)
            this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.log("StarPagerAdapter", "instantiateItem: " + position);
        View root = pages.get(position);
        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtils.log("StarPagerAdapter", "destroyItem: " + position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public StarSlotLayout getPage(int index) {
        // An index at or past the end gives null rather than an exception. A negative index still
        // throws from List.get.
        return index >= pages.size() ? null : pages.get(index);
    }
}
