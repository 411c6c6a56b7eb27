package com.lordara.video.search.account;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lordara.video.search.data.bean.Banner;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.VideoSourceUtils;

import java.util.List;

public class BannerCache {
    private static SparseArray<Banner> banners = new SparseArray<>();

    /**
     * The type is mapped to the local platform id first, so the memory cache and the stored key
     * agree. On a memory miss a positive type falls back to preference banner_<type>. That rebuilt
     * banner is not put back into memory. Returns null when neither source has one.
     */
    public static Banner getBanner(int type) {
        type = VideoSourceUtils.toLocalPlatformId(type);
        String name = VideoSourceUtils.getPlatformName(type);
        Banner banner = banners.get(type);

        if (banner == null && type > 0) {
            String link = SpHelper.getInstance().getString("banner_" + type);
            if (!TextUtils.isEmpty(link)) {
                banner = new Banner(type, name, link);
            }
        }

        return banner;
    }

    /**
     * Each banner goes to preferences and memory. A later banner of the same type overwrites an
     * earlier one. The type is used unmapped.
     */
    public static void saveBanners(List<Banner> banners) {
        for (Banner banner : banners) {
            SpHelper.getInstance().putString("banner_" + banner.type, banner.pic);
            BannerCache.banners.put(banner.type, banner);
        }
    }
}
