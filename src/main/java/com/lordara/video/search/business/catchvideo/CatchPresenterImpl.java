/*
 * Loads tracked shows for a CatchView. onStart first shows any tracks cached by TrackDao, with the
 * stored version and update values, then requests fresh data. A response matching the latest
 * request tag is stored in preferences, shown and cached. It also schedules a new request at the
 * next local midnight, which repeats the cycle. onStop cancels the pending refresh and the request
 * group; errors are ignored.
 */
package com.lordara.video.search.business.catchvideo;

import android.os.Handler;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.ZhuiJuReq;
import com.lordara.video.search.data.ZhuiJuResp;
import com.lordara.video.search.data.bean.DateItems;
import com.lordara.video.search.database.TrackDao;
import com.lordara.video.search.utils.SpHelper;

import java.util.Calendar;
import java.util.List;

class CatchPresenterImpl implements HttpObserver, CatchContract.CatchPresenter {

    CatchContract.CatchView mView;

    private String mRequestTag;

    /**
     * Uses the looper of the thread that builds the presenter, the UI thread in
     * CatchActivity.initData, so refreshes and their showData run there.
     */
    Handler mHandler = new Handler();

    Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestData();
        }
    };

    CatchPresenterImpl(CatchContract.CatchView view) {
        this.mView = view;
        // Registers with the view before onStart, so the view holds the presenter before any
        // showData.
        mView.onResult(this);
    }

    @Override
    public void onStart() {
        List<DateItems> dateItems = TrackDao.loadTracks();
        if(dateItems != null && !dateItems.isEmpty()){
            ZhuiJuResp resp = new ZhuiJuResp();
            int version = SpHelper.getInstance().getInt("zhuiju_version");
            int update = SpHelper.getInstance().getInt("zhuiju_update_time");
            resp.setVersion(version);
            resp.setUpdate(update);
            resp.setList(dateItems);
            mView.showData(resp);
        }
        requestData();
    }

    private void requestData(){
        // Keeps the tag so onHttpSuccess acts only on this latest request.
        mRequestTag = new ZhuiJuReq().execute(this, ZhuiJuResp.class);
    }

    @Override
    public void onStop() {
        mHandler.removeCallbacks(mRefreshRunnable);
        RequestManager.getTarget().cancelGroup(this);
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        if(requestId.equals(mRequestTag)){
            ZhuiJuResp resp = (ZhuiJuResp)response;
            SpHelper.getInstance().putInt("zhuiju_version", resp.getVersion());
            SpHelper.getInstance().putInt("zhuiju_update_time", resp.getUpdate());
            mView.showData((ZhuiJuResp)response);
            TrackDao.saveTracks(resp.getList());
            //次日零点再次刷新
            Calendar calendar = Calendar.getInstance();
            // A lenient Calendar rolls hour 24 over to 00:00 the next day. At 21:30 the delay is
            // 2.5 h, or 9,000,000 ms.
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long time = calendar.getTimeInMillis() - System.currentTimeMillis();
            // Every success posts the same runnable object, so one removeCallbacks in onStop
            // clears every pending refresh.
            mHandler.postDelayed(mRefreshRunnable, time);
        }
    }

    @Override
    public void onHttpError(String taskId, int code, HttpError httpError) {

    }
}
