/*
 * Sends an ActCardReq built from an order id, cdk, status, error code and error text, and logs the
 * parsed ActCardResp when the reply arrives. Nothing else is done with the result, and errors are
 * ignored.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.ActCardReq;
import com.lordara.video.search.data.ActCardResp;
import com.lordara.video.search.utils.LogUtils;

public class ActCardRequester implements HttpObserver {
    private String requestId;

    public void requestActCard(String orderId, String cdk, int status, int errCode, String err){
        requestId = new ActCardReq(orderId, cdk, status, errCode, err).execute(this, ActCardResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        // Only the reply whose id matches the latest request is handled, so a callback for an
        // earlier call is skipped.
        if(s.equals(requestId)){
            ActCardResp resp = (ActCardResp) o;
            LogUtils.log("HotSearchResp", resp.toString());
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {

    }
}
