/*
 * Runs paged quick-search requests for a view. The constructor registers this presenter with the
 * view, and onStart asks for page 1. Each loadPage writes the page into the shared params and
 * keeps the id of the request it starts. A success or error whose task id is not the latest one is
 * dropped, so only the newest page reaches the view, and an error reaches it as a null result.
 * onStop cancels the requests grouped under this presenter.
 */
package com.lordara.video.search.business.quick;

import com.lordara.base.nhttp.HttpCallbacks;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.QuickSearch2Req;
import com.lordara.video.search.data.QuickSearch2Resp;
import com.lordara.video.search.utils.LogUtils;

/**
 * Presenter implementation of quick search.
 */
class QuickSearchPresenterImpl implements HttpCallbacks.HttpObserver, QuickSearchContract.Presenter {

    private QuickSearchContract.View view;
    private QuickSearch2Req.Params params;

    /**
     * Replaced on every loadPage, so a response to an earlier page arrives with an old id and is
     * ignored.
     */
    private String taskId;

    QuickSearchPresenterImpl(QuickSearchContract.View view, QuickSearch2Req.Params params) {
        this.view = view;
        this.params = params;
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
        loadPage(1);
    }

    @Override
    public void loadPage(int page) {
        // This writes into the params object held since construction, so the page number carries
        // over into any later request built from it.
        params.page = page;
        taskId = new QuickSearch2Req(params).execute(this, QuickSearch2Resp.class);
    }

    @Override
    public void onHttpSuccess(String taskId, Object result) {
        if (taskId.equals(this.taskId)) {
            QuickSearch2Resp resp = (QuickSearch2Resp) result;
            view.showResult(resp);
        }
    }

    @Override
    public void onHttpError(String taskId, int errorCode, HttpError httpError) {
        LogUtils.log("QuickSearchPresenter", "taskId " + taskId + " onHttpError: " + errorCode);
        if (taskId.equals(this.taskId)) {
            view.showResult(null);
        }
    }

    @Override
    public void onStop() {
        RequestManager.getTarget().cancelGroup(this);
    }
}
