package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.OrderInfo;

import java.util.List;

/**
 * The user's orders (orders) or the orders not yet activated (nactorders).
 */
public class OrdersResp {
    public List<OrderInfo> list;

    public List<OrderInfo> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "OrdersResp{" +
                "list=" + list +
                '}';
    }
}
