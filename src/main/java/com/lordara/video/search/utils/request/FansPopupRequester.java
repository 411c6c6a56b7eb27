/*
 * Requests fan popup data, stores the response in Session and passes its background, qr and
 * interval to the caller's listener. Each request first calls cancelGroup with this requester,
 * then keeps the new listener. Replies are not matched by id, so any success reaching this
 * observer is stored and forwarded.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.FansPopupReq;
import com.lordara.video.search.data.FansPopupResp;
import com.lordara.video.search.utils.LogUtils;

public class FansPopupRequester implements HttpObserver {
    private FansPopupListener listener;

    public void requestFansPopup(FansPopupListener l){
        // cancelGroup runs before the null check, so it still happens when the
        // IllegalArgumentException is thrown for a null listener.
        RequestManager.getTarget().cancelGroup(this);
        if(l == null) {
            throw new IllegalArgumentException("loginListener can not null");
        }

        listener = l;
        new FansPopupReq().execute(this, FansPopupResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        FansPopupResp fansPopupResp = (FansPopupResp) o;
        LogUtils.log("FansPopupRequester", "fansPopupResp: " + fansPopupResp.toString());
        // Session is updated before the listener runs, so the listener can read the new response
        // from Session.
        Session.setFansPopupResp(fansPopupResp);

        if(listener != null){
            listener.onFansPopup(fansPopupResp.background, fansPopupResp.qr, fansPopupResp.interval);
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        LogUtils.log("FansPopupRequester", "onHttpError statusCode: " + i);
    }

    public interface FansPopupListener{
        void onFansPopup(String background, String qr, int interval);
     }
}
