/*
 * Sends a login request and records the outcome in Session: the parsed LoginResp on success, or
 * null when the current request fails. A non-null success also posts a PreLoadEvent on the default
 * EventBus after the response has been stored.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.LoginReq;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.event.PreLoadEvent;

import de.greenrobot.event.EventBus;

public class LoginRequester implements HttpObserver {
    private String requestId;

    public void requestLogin(){
        requestId = new LoginReq().execute(this, LoginResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        if(s.equals(requestId)){
            LoginResp loginResp = (LoginResp) o;
            Session.setLoginResp(loginResp);
            // setLoginResp runs before this check, so a null parsed response is still stored but
            // no PreLoadEvent is posted.
            if(loginResp != null){
                EventBus.getDefault().post(new PreLoadEvent());
            }
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        if(s.equals(requestId)){
            Session.setLoginResp((LoginResp)null);
        }
    }
}
