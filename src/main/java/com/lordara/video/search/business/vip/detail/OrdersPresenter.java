/*
 * Fetches the order history and reports it to the View2 page, matching callbacks by the id of the
 * latest request. onStart and loadOrders send the request, and onStop cancels all requests grouped
 * under this object.
 */
package com.lordara.video.search.business.vip.detail;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.R;
import com.lordara.video.search.data.OrdersReq;
import com.lordara.video.search.data.OrdersResp;

public class OrdersPresenter implements HttpObserver, VipDetailContract.Presenter {
    private VipDetailContract.View2 view;
    private String requestId;
    private int accountPageId;

    public OrdersPresenter(int pageId, VipDetailContract.View2 view) {
        this.view = view;
        this.accountPageId = pageId;
        view.onResult(this);
    }

    @Override
    public void onStart() {
        loadOrders();
    }

    @Override
    public void loadOrders() {
        requestId = new OrdersReq().execute(this, OrdersResp.class);
    }

    @Override
    public void onHttpSuccess(String taskId, Object response) {
        if (taskId.equals(requestId)) {
            OrdersResp resp = (OrdersResp)response;
            // -1 means no chosen message, and the page uses its own text for an empty list.
            view.showOrders(resp.getList(),-1);
        }
    }

    @Override
    public void onHttpError(String taskId, int code, HttpError httpError) {
        if (taskId.equals(requestId)) {
            // HTTP 403 is treated as not logged in. Every other error shows the network error
            // message.
            if (code == 403){
                view.showNotLogin();
            }else {
                view.showOrders(null, R.string.account_history_net_error);
            }
        }
    }

    @Override
    public void onStop() {
        RequestManager.getTarget().cancelGroup(this);
    }
}
