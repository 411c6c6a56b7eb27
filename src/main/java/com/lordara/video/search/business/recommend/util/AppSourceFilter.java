/*
 * Keeps, in their original order, only the recommendations whose app id matches an app in
 * MultiSource's source app list. When that list is null, nothing passes.
 */
package com.lordara.video.search.business.recommend.util;

import com.lordara.video.search.data.bean.Recommend;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据AppSource过滤Recommend列表
 */

public class AppSourceFilter {
    public List<Recommend> filterBySource(List<Recommend> recommendList) {
        List<Recommend> filtered = new ArrayList<>();
        for (int i = 0; i < recommendList.size(); i++) {
            Recommend recommend = recommendList.get(i);
            // Every recommendation must have a non-null app, and the match compares the numeric id
            // only.
            if (isSourceApp(recommend.app.id)) {
                filtered.add(recommend);
            }
        }
        return filtered;
    }

    private boolean isSourceApp(int appId) {
        // The source list is read again for each recommendation checked, and the apps are scanned
        // one by one until a match is found.
        List<AppBean> sourceApps = MultiSource.INSTANCE.getSourceApps();
        if (sourceApps != null) {
            for (AppBean appBean : sourceApps) {
                if (appBean.id == appId) {
                    return true;
                }
            }
        }
        return false;
    }
}
