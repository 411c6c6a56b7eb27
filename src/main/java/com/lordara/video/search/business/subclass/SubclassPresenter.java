/*
 * Loads the subclass page's category list, per-type classify pages and recommendations over HTTP,
 * and hands each result to the view. It also starts playback or the detail screen for a chosen
 * video. Construction gives the view this presenter through onResult. The category list is fetched
 * on onStart. Each request id is kept in pendingRequests until its callback fires, and onStop
 * cancels whatever ids are still listed. pageIndexes holds the next page to fetch for each type
 * id.
 */
package com.lordara.video.search.business.subclass;

import android.content.Context;
import android.util.SparseIntArray;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.SubClassifyReq;
import com.lordara.video.search.data.SubClassifyResp;
import com.lordara.video.search.data.SubListReq;
import com.lordara.video.search.data.SubListResp;
import com.lordara.video.search.data.SubRecommendReq;
import com.lordara.video.search.data.SubRecommendResp;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.PaginationUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class SubclassPresenter implements SubclassContract.Presenter {

    private SubclassContract.View2 view;
    /**
     * Ids of requests still in flight; each callback removes its own id so onStop only cancels
     * unfinished ones.
     */
    private List<String> pendingRequests = new ArrayList<>();

    /**
     * 页码
     */
    private SparseIntArray pageIndexes = new SparseIntArray();

    SubclassPresenter(SubclassContract.View2 view) {
        this.view = view;
        // Hands the presenter to the view right away, so the view can call loadClassify or
        // loadRecommend before onStart.
        this.view.onResult(this);
    }

    @Override
    public void onStart() {
        requestSubList();
    }

    /**
     * 请求分类信息
     */
    private void requestSubList() {
        String id = new SubListReq(0).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String id, Object data) {
                pendingRequests.remove(id);
                SubListResp resp = (SubListResp) data;
                view.showSubList(resp);
            }

            @Override
            public void onHttpError(String id, int httpCode, HttpError error) {
                pendingRequests.remove(id);
                // A failed list request still reaches the view, as a null response, so the view
                // can leave its loading state.
                view.showSubList(null);
            }
        }, SubListResp.class);

        pendingRequests.add(id);
    }

    /**
     * 请求子分类信息
     *
     * @param typeId 分类id
     */
    @Override
    public void loadClassify(final int typeId, int pageCount, int filter) {
        // Reads the page to request now; the stored value only moves forward after a successful
        // response.
        final int page = pageIndexes.get(typeId, 0);

        // Returns without sending a request when PaginationUtils reports that this page is past
        // the limit for pageCount and 30.
        if (!PaginationUtils.isWithinPageLimit(page, pageCount, 30)) {
            LogUtils.log("SubclassPresenter", "已经加载到最后一页,tabId=" + typeId);
            return;
        }

        String id = new SubClassifyReq(typeId, page, filter).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String id, Object data) {
                // The page advances only on success, so after an error the next call retries the
                // same page. For example, type 5 fetches page 0, succeeds, and then stores 1.
                pageIndexes.put(typeId, page + 1);
                pendingRequests.remove(id);
                SubClassifyResp resp = (SubClassifyResp) data;
                view.showClassify(typeId, resp);
            }

            @Override
            public void onHttpError(String id, int httpCode, HttpError error) {
                pendingRequests.remove(id);
                // Like the list request, a failed page is passed to the view as null for the same
                // type id.
                view.showClassify(typeId, null);
            }
        }, SubClassifyResp.class);

        pendingRequests.add(id);
    }

    /**
     * 请求子分类推荐信息
     */
    @Override
    public void loadRecommend(final int typeId) {

        String id = new SubRecommendReq(typeId).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String id, Object data) {
                pendingRequests.remove(id);
                SubRecommendResp resp = (SubRecommendResp) data;
                view.showRecommend(typeId, resp);
            }

            @Override
            public void onHttpError(String id, int httpCode, HttpError error) {
                // On error the view gets no callback; only the pending id is dropped.
                pendingRequests.remove(id);
            }
        }, SubRecommendResp.class);

        pendingRequests.add(id);
    }

    @Override
    public void playSubclass(Context context, int tag, String subclassTitle, MultiSrcVideo movieInfo) {

        // A null video makes the whole method do nothing.
        if (movieInfo != null) {
            int type = 19;
            // A tag of Integer.MAX_VALUE gives type 18; every other tag gives 19.
            if (tag == Integer.MAX_VALUE) {
                type = 18;
            }

            LogUtils.log("SubclassPresenter", "subID: " + tag + " subName: " + subclassTitle);

            // With the config flag set, the detail screen opens and no play event is posted.
            if (AppConfig.isReplaceMultisourceToDetails()) {
                ActionLauncher.openDetailFull(context, movieInfo.getSearchItem(), type, subclassTitle, 0);
                return;
            }

            PlayVideoEvent event = new PlayVideoEvent(type, subclassTitle, movieInfo);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onStop() {
        // Cancels every request whose callback has not yet run.
        for (String id : pendingRequests) {
            RequestManager.getTarget().stopRequest(id);
        }
    }
}
