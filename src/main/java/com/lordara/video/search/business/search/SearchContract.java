package com.lordara.video.search.business.search;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.HotSearchResp;
import com.lordara.video.search.data.LuckyResp;
import com.lordara.video.search.data.QuickSearchResp;
import com.lordara.video.search.data.bean.SearchItem;

import java.util.List;

/**
 * Contract between the search screen and its presenter.
 */
class SearchContract {

    interface SearchPresenter extends PageLifecycleCallback {
        void loadHotSearch();

        void requestLuckyData();

        void requestQuickSearch(String key, int tabId, String tabName, int page);

        List<String> getHistory();

        void saveHistory(SearchItem item);
    }

    /**
     * A quick search with tab id Integer.MAX_VALUE reports through onQuickSearchLoaded, any
     * other tab id through onQuickSearchResult. Both receive null when the request fails.
     */
    interface SearchView extends ValueCallback<SearchPresenter> {
        void onHotSearchLoaded(HotSearchResp resp);

        void onLuckyLoaded(LuckyResp resp);

        void onQuickSearchLoaded(QuickSearchResp resp);

        void onQuickSearchResult(int position, QuickSearchResp resp);
    }
}
