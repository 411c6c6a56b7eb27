/*
 * Runs the two filter requests and hands their results to the view. Each call builds a request
 * object and executes it with an HttpObserver. The observer calls back into the view with the
 * original arguments, so the view can match the reply to its query. A failed request reaches the
 * view as null data.
 */
package com.lordara.video.search.business.filter;

import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.FilterTagsReq;
import com.lordara.video.search.data.FilterTagsResp;
import com.lordara.video.search.data.FilterVideoReq;
import com.lordara.video.search.data.FilterVideoResp;
import com.lordara.video.search.data.bean.FilterTagItem;
import com.lordara.video.search.utils.ToastUtils;

/**
 * 筛选视频 Presenter
 */

class FilterPresenter implements FilterContract.Presenter {

    private FilterContract.View2 view;

    FilterPresenter(FilterContract.View2 view) {
        // The view receives this presenter before the field is assigned, so the view holds the
        // presenter from construction on.
        view.onResult(this);
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void loadTags(final int type) {
        FilterTagsReq reqEntity = new FilterTagsReq(type);
        reqEntity.execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String url, Object response) {
                FilterTagsResp data = (FilterTagsResp) response;
                // An empty tags reply raises a toast and makes no showTags call. A network error,
                // by contrast, calls showTags with null.
                if (data.hasData()) {
                    view.showTags(type, data);
                } else {
                    ToastUtils.showShort("获取数据失败");
                }
            }

            @Override
            public void onHttpError(String url, int errType, HttpError error) {
                // The type is passed back even on failure, so the view knows which tag request
                // failed.
                view.showTags(type, null);
            }
        }, FilterTagsResp.class);
    }

    @Override
    public void loadVideos(final int groupId, final FilterTagItem typeTag, final FilterTagItem areaTag,
                           final FilterTagItem yearTag, final int curPage) {
        // FilterVideoReq takes the area tag before the type tag, the reverse of this method's order.
        FilterVideoReq req = new FilterVideoReq(groupId, curPage, areaTag, typeTag, yearTag);
        req.execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String url, Object response) {
                FilterVideoResp data = (FilterVideoResp) response;
                // The response is forwarded without an emptiness check, so the view must handle a
                // page with no videos.
                view.showVideos(typeTag, areaTag, yearTag, data);
            }

            @Override
            public void onHttpError(String url, int errType, HttpError error) {
                view.showVideos(typeTag, areaTag, yearTag, null);
            }
        }, FilterVideoResp.class);
    }

}
