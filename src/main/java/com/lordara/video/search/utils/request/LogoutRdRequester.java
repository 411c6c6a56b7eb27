/*
 * Fetches logout data and, when it carries a picture, persists the picture and its version through
 * SpHelper under "ExitPic" and "LogoutRdVersion". Errors are only logged.
 */
package com.lordara.video.search.utils.request;

import android.text.TextUtils;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.LogoutRdReq;
import com.lordara.video.search.data.LogoutRdResp;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

public class LogoutRdRequester implements HttpObserver {
    private String requestId;

    public void requestLogoutRd(){
        requestId = new LogoutRdReq().execute(this,LogoutRdResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        if(s.equals(requestId)){
            LogoutRdResp logoutRdResp = (LogoutRdResp) o;
            // TextUtils.isEmpty treats null and "" alike, so a response without a picture leaves
            // both stored values untouched and the saved version always belongs to the saved
            // picture.
            if(!TextUtils.isEmpty(logoutRdResp.getPic())){
                SpHelper.getInstance().putInt("LogoutRdVersion", logoutRdResp.getVersion());
                SpHelper.getInstance().putString("ExitPic", logoutRdResp.getPic());
            }
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        LogUtils.log("LogoutRdReq", "onHttpError:" + i);
    }
}
