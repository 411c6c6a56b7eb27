/*
 * Drives the detail page: it hands itself to the view on construction, fetches video detail over
 * HTTP and passes the response to the view, keeps favorites in a local collection store, and
 * builds a playback record before starting the player. The store is created in onStart, so the
 * favorite methods need onStart to have run first; onStop cancels the requests grouped under this
 * presenter.
 */
package com.lordara.video.search.business.detail;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.VideoDetailReq;
import com.lordara.video.search.data.VideoDetailResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.VideoPlayer;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.videobase.VideoInfo;

/**
 * 详情页本地控制+数据下载
 *
 */

class DetailPresenter implements HttpObserver, DetailContract.Presenter {

    private DetailContract.View2 view;
    private String detailRequestId;

    private CollectionDao collectionDao;


    DetailPresenter(DetailContract.View2 view) {
        this.view = view;
        // The view gets its presenter here, inside the constructor, before onStart has created the
        // store.
        this.view.onResult(this);
    }

    @Override
    public void onStart() {
        collectionDao = new CollectionDao();
    }

    @Override
    public void onStop() {
        // Requests started with this presenter as observer are cancelled, so no response reaches
        // the view after stop.
        RequestManager.getTarget().cancelGroup(this);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    //获取详情数据
    @Override
    public void loadDetail(int videoId, int channelId) {
        // Only the latest request id is kept, so a response to an earlier call is ignored by
        // onHttpSuccess.
        detailRequestId = new VideoDetailReq(videoId, channelId).execute(this, VideoDetailResp.class);
    }


    // 查询视频是否已经收藏
    @Override
    public boolean isFavorite(int videoId) {
        return collectionDao.isCollected(videoId);
    }


    @Override
    public void play(int videoId, String detailUrl, SearchItem searchItem, VideoInfo videoInfo) {
        VideoInfoBean videoInfoBean = new VideoInfoBean(videoId, searchItem, videoInfo);
        videoInfoBean.srcDetail = detailUrl;
        if(DebugLogger.isEnabled()) LogUtils.log("skipId","TxRecord : "+videoInfo.skipid);
        VideoPlayer.checkAndPlay(videoInfoBean);

    }

    // 收藏或者取消收藏
    @Override
    public void toggleFavorite(SearchItem video) {
        if (isFavorite(video.id)) {
            collectionDao.removeItem(video.id);
        } else {
            collectionDao.saveItem(video);
            // Only saving is reported; removing a favorite sends no report.
            DplusReportHelper.reportDetailFavorite(video.id, video.name);
        }
    }

    @Override
    public void onHttpSuccess(String requestId, Object object) {
        // Responses for any other request id are dropped.
        if (requestId.equals(detailRequestId)) {
            VideoDetailResp resp = (VideoDetailResp) object;
            view.showDetail(resp);
        }
    }


    @Override
    public void onHttpError(String requestId, int errorCode, HttpError error) {

    }
}
