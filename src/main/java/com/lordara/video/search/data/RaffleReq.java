/*
 * Parameterless GET request for the raffle endpoint; it only overrides the second domain name and
 * the API path.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 抽奖
 */

public class RaffleReq extends WaGetRequest {

    @Override
    protected String getSecondDomainName() {
        return "att";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/raffle";
    }
}
