/*
 * Parameterless GET request that uses the same "att" second domain name as RaffleReq, with the
 * raffletimes API path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class RaffleTimesReq extends WaGetRequest {
    @Override
    protected String getSecondDomainName() {
        return "att";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/raffletimes";
    }
}
