/*
 * Defines the two sides of the history screen: a presenter that loads the three lists and handles
 * login, logout and VIP pages, and a view that displays the lists and the login QR.
 */
package com.lordara.video.search.business.history;

import android.content.Context;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.bean.SearchItem;

import java.util.List;

interface HistoryContract {

    interface HistoryContractPresenter extends PageLifecycleCallback {

        void loadHistory();

        void loadCollect();

        void loadSubject();

        void loadVipInfo();

        void login();

        void logout();

        void openVipSale(Context context);

        void openAccount(Context context);

        void openCoupon(Context context);
    }

    /**
     * The view receives its presenter through `onResult`, which `HistoryPresenter` calls from its
     * constructor.
     */
    interface HistoryContractView extends ValueCallback<HistoryContractPresenter> {

        void showHistory(List<SearchItem> items);

        void showCollect(List<SearchItem> items);

        void showSubject(List<SearchItem> items);

        /**
         * Both values come from the login response in `HistoryPresenter.onHttpSuccess`.
         */
        void showLoginQr(String url, String background);
    }
}
