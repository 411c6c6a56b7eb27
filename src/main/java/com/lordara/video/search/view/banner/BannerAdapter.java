/*
 * A ViewPager adapter that reports Integer.MAX_VALUE pages for endless paging and delegates each
 * page view to an ItemViewProvider. The provider receives the raw page position, so mapping it
 * onto real data is up to the provider. Views are added to the container when created and removed
 * when destroyed, with no recycling.
 */
package com.lordara.video.search.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class BannerAdapter extends PagerAdapter {

    private ItemViewProvider itemProvider;

    public BannerAdapter(ItemViewProvider itemProvider) {
        this.itemProvider = itemProvider;
    }

    private View createView(final int position) {
        return itemProvider.createView(position);
    }

    public void setItemProvider(ItemViewProvider itemProvider) {
        this.itemProvider = itemProvider;
    }

    @Override
    public int getCount() {
        // The very large count lets BannerView start in the middle and page in either direction
        // without reaching an end.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createView(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ItemViewProvider {
        View createView(int position);
    }
}
