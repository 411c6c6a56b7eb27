/*
 * Loads ranking pages for an ActorRankView and passes each result to showRankList, with null
 * meaning an HTTP error. The constructor registers itself with the view and onStart requests page
 * 0. The handle of the most recent request is kept so that onStop can stop it through
 * RequestManager.
 */
package com.lordara.video.search.business.actor.rank;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.ActorRankReq;
import com.lordara.video.search.data.ActorRankResp;

class ActorRankPresenterImpl implements ActorRankContract.ActorRankPresenter {

    private ActorRankContract.ActorRankView view;

    /**
     * Handle returned by execute; each loadPage call replaces it, so it always names the latest
     * request.
     */
    private String request;

    ActorRankPresenterImpl(ActorRankContract.ActorRankView view) {
        this.view = view;
        // Hands itself to the view before any loading, so the view can call loadPage later.
        this.view.onResult(this);
    }

    @Override
    public void onStart() {
        // Loading always starts at page 0.
        loadPage(0);
    }

    @Override
    public void loadPage(int pageNo) {
        // The response is parsed as ActorRankResp and cast back in the success callback.
        request = new ActorRankReq(pageNo).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String url, Object response) {
                ActorRankResp resp = (ActorRankResp) response;
                view.showRankList(resp);
            }

            @Override
            public void onHttpError(String url, int responseCode, HttpError error) {
                // Error details are dropped; the view only learns that the page failed.
                view.showRankList(null);
            }
        }, ActorRankResp.class);
    }

    @Override
    public void onStop() {
        // Stops only the request whose handle was stored last.
        RequestManager.getTarget().stopRequest(request);
    }
}
