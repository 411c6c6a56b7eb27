/*
 * Holds a list of Banner entries; toString prints the list.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Banner;

import java.util.List;

public class BannerResp {
    public List<Banner> banners;

    @Override
    public String toString() {
        return "BannerResp{" +
                "banners=" + banners +
                '}';
    }
}
