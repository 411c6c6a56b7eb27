/*
 * Fetches the server's current time, passes a positive value to ServerTime and then posts an
 * AttEvent. A reply with curtime of zero or less is ignored. Every error immediately starts a new
 * request, so requests repeat until one succeeds.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.ServerTimeReq;
import com.lordara.video.search.data.ServerTimeResp;
import com.lordara.video.search.data.event.AttEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ServerTime;

import de.greenrobot.event.EventBus;

public class ServerTimeRequester implements HttpObserver {
    private String requestId;

    public void requestServerTime(){
        ServerTimeReq req = new ServerTimeReq();
        req.setMaxRetry(-1);
        requestId = req.execute(this, ServerTimeResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        if(s.equals(requestId)){
            ServerTimeResp res = (ServerTimeResp) o;
            if(res.curtime > 0){
                LogUtils.log("ServerTime", "reqTime=" + res.curtime);
                ServerTime.setServerTime(res.curtime);
                EventBus.getDefault().post(new AttEvent());
            }
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        // The retry replaces requestId before logging, and this class applies no delay or count,
        // so repeated failures produce back-to-back requests.
        requestServerTime();
        LogUtils.log("ServerTime", "SC=" + i +"----Error:" + httpError.toString());
    }
}
