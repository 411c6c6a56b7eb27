/*
 * Pager adapter for a looping poster carousel. With two or more poster URLs it reports
 * Integer.MAX_VALUE pages and maps each page onto the list by modulo, so paging seems endless.
 * With one poster there is a single page, and with none there are no pages. Each page is a newly
 * inflated ImageView that Glide loads, with a placeholder shown until the image arrives.
 */
package com.lordara.video.search.business.recommend.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordara.video.search.R;
import com.lordara.video.search.utils.GlideUtils;

import java.util.List;

/**
 * 轮播图控件的适配器
 */
public class PosterAdapter extends PagerAdapter {

    private List<String> posters;

    /**
     * Taken once at construction, while getCount reads the list size live, so the modulo below
     * keeps using the size the list had then.
     */
    private int count;

    private Context context;

    public PosterAdapter(Context context, List<String> posters) {
        this.posters = posters;
        this.context = context;
        this.count = posters.size();
    }

    @Override
    public int getCount() {
        return posters.isEmpty() ? 0 : (posters.size() == 1 ? 1 : Integer.MAX_VALUE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView poster = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_poster, null);
        // With 3 posters, page 7 maps to index 7 % 3 = 1, the second URL.
        int realPosition = position % count;
        String url = posters.get(realPosition).trim();
        GlideUtils.getRequestManager(context)
                .load(url)
                .placeholder(R.drawable.poster_def)
                .into(poster);
        container.addView(poster);
        return poster;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // return POSITION_NONE when there are no posters so the pages get recreated
        return this.posters != null && this.posters.size() == 0 ? POSITION_NONE : super.getItemPosition(object);
    }
}
