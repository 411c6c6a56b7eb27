/*
 * Fetches navigation layout data as raw content, sending the version last stored in SpHelper, and
 * hands parsed results to a required NaviListener. Parsing and saving run on the application
 * executor rather than on the callback thread. A forced refresh delivers the parsed data straight
 * to the listener; otherwise Session, the database copy and the listener are touched only when the
 * version is stored. Errors for the current request reach onNaviError with the status code.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.NaviReq;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.database.NaviDbHelper;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

public class NaviRequester implements HttpObserver {
    private String requestId;
    /**
     * Any positive argument to requestNavi sets this flag, and the background task reads it when
     * the reply arrives.
     */
    private boolean forceRefresh;
    private NaviListener listener;

    public NaviRequester(NaviListener l){
        if(l == null){
            throw new IllegalArgumentException("NaviRequester，传个listener进来可好");
        }

        listener = l;
    }

    public void requestNavi(int forceRefresh){
        this.forceRefresh = forceRefresh > 0;
        LogUtils.log("LayoutNavi", "requester.req");
        int version = SpHelper.getInstance().getInt("LayoutNaviVersion");
        // setIsResultDeContent(true) together with String.class makes the reply arrive as a
        // string. That same text is both parsed and saved to the database.
        requestId = new NaviReq(version).setIsResultDeContent(true).execute(this, String.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        if(s.equals(requestId)){
            final String content = (String) o;
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    NaviResp naviResp = NaviDbHelper.parseNavi(content);
                    if(naviResp == null){
                        LogUtils.log("LayoutNavi", "首页数据解析失败");
                        return;
                    }

                    LogUtils.log("LayoutNavi", "导航数据获取成功");
                    // On a forced refresh, neither Session, the stored version nor the database is
                    // updated; only the listener gets the data.
                    if(forceRefresh){
                        listener.onNaviLoaded(naviResp);
                        return;
                    }

                    // Session, database and listener are updated only when putInt returns
                    // true for this version.
                    if(SpHelper.getInstance().putInt("LayoutNaviVersion", naviResp.version)){
                        Session.updateCluster(naviResp);
                        NaviDbHelper.saveNavi(content);
                        listener.onNaviLoaded(naviResp);
                    }
                }
            };

            MainApplication.getExecutor().execute(task);
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        if(s.equals(requestId) && listener != null){
            LogUtils.log("LayoutList", "首页数据获取失败,sc=" + i);
            listener.onNaviError(i);
        }
    }

    public interface NaviListener{
        void onNaviLoaded(NaviResp res);
        void onNaviError(int sc);
    }
}
