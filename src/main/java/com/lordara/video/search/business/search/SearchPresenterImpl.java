/*
 * Fetches hot-search terms, lucky data and quick-search results over HTTP and hands each result to
 * the view, and reads or writes search history through a DAO. Hot-search and lucky requests use
 * this object as their observer and are told apart by the request ids that execute returns. Quick
 * searches each get their own observer, and their ids are kept in a pending list. The constructor
 * registers itself with the view through onResult, and onStop cancels this observer's group and
 * stops each pending quick search.
 */
package com.lordara.video.search.business.search;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.HotSearchReq;
import com.lordara.video.search.data.HotSearchResp;
import com.lordara.video.search.data.LuckyReq;
import com.lordara.video.search.data.LuckyResp;
import com.lordara.video.search.data.QuickSearchReq;
import com.lordara.video.search.data.QuickSearchResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.SearchHistoryDao;
import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

class SearchPresenterImpl implements HttpObserver, SearchContract.SearchPresenter {
    private SearchContract.SearchView view;
    private SearchHistoryDao searchHistoryDao;
    private String hotSearchRequestId;
    private String luckyRequestId;

    /**
     * Ids of quick searches in flight; each callback removes its own id, so onStop only stops
     * requests still open.
     */
    private List<String> pendingRequestIds = new ArrayList<>();

    SearchPresenterImpl(SearchContract.SearchView view) {
        searchHistoryDao = new SearchHistoryDao();
        this.view = view;
        // The view receives this presenter before any request is made.
        this.view.onResult(this);
    }

    @Override
    public void onStart() {
        // Lucky data is fetched again on every start.
        requestLuckyData();
    }

    @Override
    public void loadHotSearch() {
        // Hot-search results are cached in Session after the first success, so later calls answer
        // at once from the cache and only a miss goes to the network.
        if (Session.getHotSearchResp() != null) {
            view.onHotSearchLoaded(Session.getHotSearchResp());
        } else {
            requestHotSearch();
        }
    }

    @Override
    public List<String> getHistory() {
        // Passes 4 to the DAO as the number of entries wanted.
        return searchHistoryDao.getHistory(4);
    }

    @Override
    public void saveHistory(final SearchItem item) {
        if (item != null) {
            // The DAO write runs on the app executor rather than the caller's thread; null items
            // are dropped before this.
            MainApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    searchHistoryDao.saveHistory(item);
                }
            });
        }
    }

    private void requestHotSearch() {
        // The stored id lets onHttpSuccess and onHttpError tell this response from the lucky one.
        hotSearchRequestId = new HotSearchReq().execute(this, HotSearchResp.class);
    }

    @Override
    public void requestQuickSearch(String key, final int tabId, String tabName, int page) {
        QuickSearchReq request = new QuickSearchReq(key, tabId, tabName, page);
        // Each call gets its own observer capturing tabId, so several tabs can search at once and
        // each answer goes back to its own tab.
        String requestId = request.execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String requestId, Object response) {
                pendingRequestIds.remove(requestId);
                QuickSearchResp quickSearchResp = (QuickSearchResp) response;
                // Integer.MAX_VALUE marks a request that is not tied to a tab.
                if (tabId == Integer.MAX_VALUE) {
                    view.onQuickSearchLoaded(quickSearchResp);
                } else {
                    view.onQuickSearchResult(tabId, quickSearchResp);
                }
            }

            @Override
            public void onHttpError(String requestId, int retCode, HttpError httpError) {
                // On failure the view is still called, with null, through the same tab routing as
                // success.
                pendingRequestIds.remove(requestId);
                if (tabId == Integer.MAX_VALUE) {
                    view.onQuickSearchLoaded(null);
                } else {
                    view.onQuickSearchResult(tabId, null);
                }
            }
        }, QuickSearchResp.class);
        // Tracked so onStop can stop it if the page closes first.
        pendingRequestIds.add(requestId);
    }

    @Override
    public void requestLuckyData() {
        LogUtils.log("updateLuckyData", "requestLuckyData");
        // Stops any earlier lucky request before starting a new one, so only the latest id is
        // answered in onHttpSuccess.
        RequestManager.getTarget().stopRequest(luckyRequestId);
        luckyRequestId = new LuckyReq().execute(this, LuckyResp.class);
    }

    @Override
    public void onStop() {
        // Quick searches use anonymous observers rather than this, so besides the group cancel
        // they are stopped one by one by id.
        RequestManager.getTarget().cancelGroup(this);
        for (String item : pendingRequestIds) {
            RequestManager.getTarget().stopRequest(item);
        }
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        // Responses are routed by id; one matching neither stored id is ignored.
        if (requestId.equals(luckyRequestId)) {
            LuckyResp resp = (LuckyResp) response;
            view.onLuckyLoaded(resp);
        } else if (requestId.equals(hotSearchRequestId)) {
            HotSearchResp resp = (HotSearchResp) response;
            Session.setHotSearchResp(resp);
            view.onHotSearchLoaded(resp);
        }
    }

    @Override
    public void onHttpError(String requestId, int retCode, HttpError httpError) {
        // Only hot-search failures reach the view, as null; a failed lucky request produces no
        // callback.
        if (requestId.equals(hotSearchRequestId)) {
            view.onHotSearchLoaded(null);
        }
    }
}
