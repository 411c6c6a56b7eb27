/*
 * Orders GET request with no parameter object; it supplies only the fixed api path and second
 * domain name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class OrdersReq extends WaGetRequest {
    public OrdersReq() {
        super();
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/orders";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

}
