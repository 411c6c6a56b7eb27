/*
 * Sends its request to the fixed path /v2/testenv/sec under the second-level domain name rp, with
 * cache strategy 0.
 */
package com.lordara.base.nhttp.hoststatus;

import com.lordara.base.nhttp.request.BaseApiRequest;

/**
 * 验证是否为测试环境主机地址
 */

public final class VerifyTestEnvRequest extends BaseApiRequest {

    @Override
    protected String getApi() {
        return "/v2/testenv/sec";
    }

    @Override
    protected String getSecondDomainName() {
        return "rp";
    }

    @Override
    public int getCacheStrategy() {
        return 0;
    }
}
