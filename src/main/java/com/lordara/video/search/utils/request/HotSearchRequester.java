/*
 * Fetches hot-search data and, after logging it, stores the parsed HotSearchResp in Session.
 * Errors are ignored, so this class leaves Session unchanged when a request fails.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.HotSearchReq;
import com.lordara.video.search.data.HotSearchResp;
import com.lordara.video.search.utils.LogUtils;

public class HotSearchRequester implements HttpObserver {
    private String requestId;

    public void requestHotSearch(){
        requestId = new HotSearchReq().execute(this, HotSearchResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        // Calling requestHotSearch again replaces requestId, so a reply to the earlier call no
        // longer matches and is dropped.
        if(s.equals(requestId)){
            HotSearchResp resp = (HotSearchResp) o;
            LogUtils.log("HotSearchResp", resp.toString());
            Session.setHotSearchResp(resp);
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {

    }
}
