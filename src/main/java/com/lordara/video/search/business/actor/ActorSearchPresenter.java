/*
 * Runs actor searches and passes each outcome to the view: a successful response is cast to
 * ActorSearchResp, and any HTTP error becomes null. The constructor hands the presenter to the
 * view right away, and onStop cancels the request through its stored tag.
 */
package com.lordara.video.search.business.actor;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.ActorSearchReq;
import com.lordara.video.search.data.ActorSearchResp;

class ActorSearchPresenter implements ActorContract.ActorPresenter {

    private ActorContract.ActorView view;
    /**
     * Holds only the latest request's tag, so onStop cancels only the most recent search.
     */
    private String requestTag;

    ActorSearchPresenter(ActorContract.ActorView view) {
        this.view = view;
        this.view.onResult(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void search(String actorName, int pageNo) {
        requestTag = new ActorSearchReq(actorName, pageNo).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String tag, Object response) {
                ActorSearchResp resp = (ActorSearchResp) response;
                view.onActorResult(resp);
            }

            @Override
            public void onHttpError(String tag, int errorCode, HttpError error) {
                // ActorActivity treats null as no new data, but it still clears its loading flag.
                view.onActorResult(null);
            }
        }, ActorSearchResp.class);
    }

    @Override
    public void onStop() {
        RequestManager.getTarget().stopRequest(requestTag);
    }
}
