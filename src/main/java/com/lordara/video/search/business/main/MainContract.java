/*
 * Pairs each view with its presenter for the main screen and its layout pages. Each view receives
 * its presenter through ValueCallback, and presenters follow page start and stop callbacks.
 */
package com.lordara.video.search.business.main;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.LayoutHeadResp;
import com.lordara.video.search.data.LayoutResp;

interface MainContract {

    interface MainView extends ValueCallback<MainPresenter> {

        void showHolidayPic(String url);

        void refresh();
    }

    interface MainPresenter extends PageLifecycleCallback {

        void showPopDialog();

        void checkLogin();
    }

    interface LayoutView extends ValueCallback<LayoutPresenter> {

        /**
         * isUpdate is false for cached or first-load heads and true for server refreshes of a head
         * already shown.
         */
        void updateHead(int nid, LayoutHeadResp headResp, boolean isUpdate);

        /**
         * respSize is the server's column count before duplicate removal. A null layoutResp with
         * respSize 0 marks a failed request.
         */
        void updateLayout(int nid, int page, int respSize, LayoutResp layoutResp);
    }

    interface LayoutPresenter extends PageLifecycleCallback {
        void requestHead(int nid, boolean isUpdate);

        void requestLayout(int nid, int page);
    }
}
