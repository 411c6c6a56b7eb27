/*
 * Fetches VIP cards for a client id, passing this instance's previous request id to stopRequest
 * first. It then stores the cards in Session and posts an UpdateVipCardEvent carrying the
 * requested id.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.AppFlags;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.VipCardsReq;
import com.lordara.video.search.data.VipCardsResp;
import com.lordara.video.search.data.event.UpdateVipCardEvent;

import de.greenrobot.event.EventBus;

public class VipCardsRequester implements HttpObserver {
    private String requestId;
    private int vipType;

    public void requestVipCards(int clientId){
        // Stored so the reply handler knows which client id the cards belong to; a later call
        // overwrites it together with requestId.
        vipType = clientId;
        RequestManager.getTarget().stopRequest(requestId);
        requestId = new VipCardsReq(clientId).execute(this, VipCardsResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        if(s.equals(requestId)){
            VipCardsResp vipCardsResp = (VipCardsResp) o;
            // Client id 0, or AppFlags.DEBUG being set, stores the list through groupVipCards. Any
            // other id stores it under that id; for example, 2 calls setVipCards(2, list).
            if(vipType == 0 || AppFlags.DEBUG){
                Session.groupVipCards(vipCardsResp.getList());
            }else{
                Session.setVipCards(vipType, vipCardsResp.getList());
            }
            EventBus.getDefault().post(new UpdateVipCardEvent(vipType));
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {

    }
}
