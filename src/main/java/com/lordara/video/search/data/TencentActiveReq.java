/*
 * Builds a plain request whose api path is a PHP endpoint with an encrypted payload appended as
 * the i query parameter. The constructor packs four values into a TencentJson, encrypts it with
 * CryptoUtil and keeps the result. getApi, the domain overrides and reqType PLAIN then supply the
 * request details to BaseRequest.
 */
package com.lordara.video.search.data;

import com.lordara.base.nhttp.base.BaseRequest;
import com.lordara.base.nhttp.base.ReqType;
import com.lordara.base.nhttp.crypto.CryptoUtil;
import com.lordara.video.search.utils.Logger;

public class TencentActiveReq extends BaseRequest {
    /**
     * Starts as "", so when encryption fails the path ends in i= with no value.
     */
    private String params = "";

    public TencentActiveReq(String open_accessadresstoken, String open_openid, String order_id, String wx_openid) {

        TencentJson js = new TencentJson(open_accessadresstoken, open_openid, order_id, wx_openid);
        // An Exception from encryption is caught and only logged rather than thrown, so the object
        // is still created.
        try {
            params = CryptoUtil.encrypt(js);
        } catch (Exception e) {
            Logger.log("TencentActiveReq", "加密出错");
        }
    }


    @Override
    protected String getApi() {
        return "/PHP/Wavideo/index.php?m=Home&c=Tencent&a=exchange&i=" + params;
    }


    @Override
    protected String getSecondDomainName() {
        return "mp";
    }

    @Override
    protected String getDomainName() {
        return "vendor.example";
    }

    @Override
    public ReqType reqType() {
        return ReqType.PLAIN;
    }


}
