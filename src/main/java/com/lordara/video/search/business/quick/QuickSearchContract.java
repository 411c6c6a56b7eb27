package com.lordara.video.search.business.quick;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.data.QuickSearch2Resp;

/**
 * Quick search (quicksearch2) screen: the presenter requests pages of results for the given
 * keyword and filters; the view shows them. The view is handed its presenter through setPresenter
 * when the presenter is constructed.
 */
interface QuickSearchContract {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * A null result means the request failed.
         */
        void showResult(QuickSearch2Resp resp);
    }

    interface Presenter extends PageLifecycleCallback {
        /**
         * Requests the given page, counted from 1.
         */
        void loadPage(int page);
    }
}
