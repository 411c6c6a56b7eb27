/*
 * Fetches relax time data and stores the response's list in Session. Only the reply to the latest
 * request is used, and errors leave Session untouched by this class.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.RelaxTimeReq;
import com.lordara.video.search.data.RelaxTimeResp;

public class RelaxTimeRequester implements HttpObserver {
    private String requestId;

    public void requestRelaxTime(){
        requestId = new RelaxTimeReq().execute(this, RelaxTimeResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        // A new call replaces requestId, so a reply to an earlier call is skipped.
        if(s.equals(requestId)){
            RelaxTimeResp relaxTimeResp = (RelaxTimeResp) o;
            Session.setRelaxTimes(relaxTimeResp.getList());
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {

    }
}
