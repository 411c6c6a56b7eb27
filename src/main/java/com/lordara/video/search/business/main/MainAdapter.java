/*
 * Pager adapter that makes one MainFragment per NaviItem and keeps the latest fragment for each
 * position, so callers can reach a page's fragment by index.
 */
package com.lordara.video.search.business.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lordara.video.search.data.bean.NaviItem;

import java.util.List;

public class MainAdapter extends FragmentPagerAdapter {
    private List<NaviItem> items;
    /**
     * Holds the latest fragment per position; it is filled both when a page is created and when it
     * is re-instantiated.
     */
    private SparseArray<MainFragment> fragments = new SparseArray<>();
    private MainViewCallback listener;

    public MainAdapter(FragmentManager fm, List<NaviItem> items, MainViewCallback listener) {
        super(fm);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        NaviItem item = items.get(position);
        // The item's id, name and position become the fragment's navigation id, name and index.
        MainFragment mainFragment = MainFragment.newInstance(item.id, item.name, position);
        mainFragment.setFragmentListener(listener);
        fragments.put(position, mainFragment);
        return mainFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment that the FragmentManager restores does not pass through getItem, so the
        // listener is set again and the cache is refreshed here.
        MainFragment mainFragment = (MainFragment) super.instantiateItem(container, position);
        mainFragment.setFragmentListener(listener);
        fragments.put(position, mainFragment);
        return mainFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {}

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public MainFragment getFragment(int position) {
        // Returns null before any page is cached, or when the position has no entry.
        return fragments.size() > 0 ? fragments.get(position) : null;
    }
}
