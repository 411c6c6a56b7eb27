/*
 * Builds a GET request for v3/videodsk/holidaypic, with att as its second domain name. Its empty
 * constructor sets no parameter object.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class HolidayPicReq extends WaGetRequest {

    public HolidayPicReq() {
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/holidaypic";
    }

    @Override
    protected String getSecondDomainName() {
        return "att";
    }
}
