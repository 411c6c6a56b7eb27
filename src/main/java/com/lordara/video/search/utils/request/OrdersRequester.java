package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.OrdersReq;
import com.lordara.video.search.data.OrdersResp;

public class OrdersRequester implements HttpObserver {
    private String requestId;

    public void requestOrders(){
        requestId = new OrdersReq().execute(this, OrdersResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        // Only the reply to the latest request replaces the session's order list; replies to older
        // requests are dropped.
        if(s.equals(requestId)){
            OrdersResp orderResp = (OrdersResp) o;
            Session.setOrderInfos(orderResp.getList());
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {

    }
}
