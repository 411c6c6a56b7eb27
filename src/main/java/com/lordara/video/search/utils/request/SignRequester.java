/*
 * Sends a sign request and reports the parsed SignResp to a required listener, or null on an
 * error. Replies are not matched by id, and a later call replaces the listener that replies still
 * outstanding will reach.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.SignReq;
import com.lordara.video.search.data.SignResp;

public class SignRequester implements HttpObserver {
    private SignListener listener;

    public void requestSign(SignListener signListener){
        if(signListener == null){
            throw new IllegalArgumentException("signListener can not null");
        }

        listener = signListener;
        new SignReq().execute(this, SignResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        SignResp resp = (SignResp) o;
        if(listener != null){
            listener.onSignResult(resp);
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        if(listener != null){
            listener.onSignResult(null);
        }
    }

    public interface SignListener{
        void onSignResult(SignResp resp);
    }
}
