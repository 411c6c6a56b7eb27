/*
 * Pairs the filter presenter with its view. The presenter fetches tag groups by type and pages of
 * videos for a tag combination. The view gets each result back together with the arguments it
 * answers.
 */
package com.lordara.video.search.business.filter;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.FilterTagsResp;
import com.lordara.video.search.data.FilterVideoResp;
import com.lordara.video.search.data.bean.FilterTagItem;

/**
 * 筛选视频 契约接口
 */

interface FilterContract {

    interface Presenter extends PageLifecycleCallback {
        void loadTags(int type);

        void loadVideos(int groupId, FilterTagItem typeTag, FilterTagItem areaTag, FilterTagItem yearTag, int curPage);
    }

    interface View2 extends ValueCallback<Presenter> {
        void showTags(int type, FilterTagsResp data);

        void showVideos(FilterTagItem typeTag, FilterTagItem areaTag, FilterTagItem yearTag, FilterVideoResp data);
    }

}
