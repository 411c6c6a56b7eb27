/*
 * Request that sends a card id to the usecoupon endpoint on the "vuser" second domain name. Like
 * ServerTimeReq, it extends BaseApiRequest directly instead of WaGetRequest.
 */
package com.lordara.video.search.data;

import com.lordara.base.nhttp.request.BaseApiRequest;

public class UseCouponReq extends BaseApiRequest {

    public UseCouponReq(int cardId) {
        setParamObject(new Param(cardId));
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/usecoupon";
    }

    private static class Param {
        int cardId;

        Param(int cardId) {
            this.cardId = cardId;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "cardId=" + cardId +
                    '}';
        }
    }
}
