/*
 * Pairs the detail page's presenter with its view: the presenter loads details, checks and toggles
 * favorites and starts playback, and the view receives the presenter through its value callback
 * and is shown the loaded detail response.
 */
package com.lordara.video.search.business.detail;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.VideoDetailResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.zalnotix.videobase.VideoInfo;

class DetailContract {
    interface Presenter extends PageLifecycleCallback {

        void loadDetail(int videoId, int channelId);

        boolean isFavorite(int videoId);

        void toggleFavorite(SearchItem video);

        void play(int videoId, String detailUrl, SearchItem searchItem, VideoInfo videoInfo);
    }


    interface  View2 extends ValueCallback<Presenter> {

        void showDetail(VideoDetailResp resp);
    }
}
