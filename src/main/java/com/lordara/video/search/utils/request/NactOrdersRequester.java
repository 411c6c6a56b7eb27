/*
 * Requests the order list for a client id and posts an ActiveVipEvent for the first order when it
 * has status 0 and is usable. Errors and any other result produce nothing.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.NactOrdersReq;
import com.lordara.video.search.data.OrdersResp;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.event.ActiveVipEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

public class NactOrdersRequester implements HttpObserver {
    private String requestId;

    public void requestNactOrders(int clientId){
        requestId = new NactOrdersReq(clientId).execute(this, OrdersResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        if(s.equals(requestId)){
            OrdersResp ordersResp = (OrdersResp) o;
            List<OrderInfo> orderInfos = ordersResp.getList();
            if(orderInfos != null && !orderInfos.isEmpty()){
                // Only the first entry is examined; for example, a list whose first order has
                // status 1 and whose second has status 0 posts no event.
                OrderInfo orderInfo = orderInfos.get(0);
                if(orderInfo != null && orderInfo.status == 0 && orderInfo.usable){
                    EventBus.getDefault().post(new ActiveVipEvent(orderInfo));
                }
            }
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
    }
}
