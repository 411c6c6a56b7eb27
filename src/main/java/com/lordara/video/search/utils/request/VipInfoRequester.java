/*
 * Sends a single VIP info request and reports to a required listener: true with the response on
 * success, or on error a flag that is true only for status 403, with a null response. Replies are
 * not matched by id, so after a second call the new listener also receives replies to earlier
 * requests still outstanding.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.VipInfoReq;
import com.lordara.video.search.data.VipInfoResp;

public class VipInfoRequester implements HttpObserver {
    private VipInfoListener listener;

    public void requestVipInfo(VipInfoListener l){
        if(l == null){
            throw new IllegalArgumentException("infoListener can not null");
        }

        listener = l;
        new VipInfoReq().execute(this, VipInfoResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        VipInfoResp resp = (VipInfoResp) o;
        if(listener != null){
            listener.onVipInfo(true, resp);
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        boolean kur302 = i == 403;
        if(listener != null){
            listener.onVipInfo(kur302, null);
        }
    }

    public interface VipInfoListener{
        void onVipInfo(boolean kur302, VipInfoResp resp);
    }
}
