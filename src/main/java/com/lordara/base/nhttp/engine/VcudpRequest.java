/*
 * Describes the HTTPS request that DataEngine.handleError sends to obtain an XKLRsp. It uses a
 * fixed API path, a second-level domain chosen by RequestManager's host status, request type 3, a
 * timeout of 30000, cache strategy 0 and no repeat-request check. Certificate checking is on only
 * when the host status is 0.
 */
package com.lordara.base.nhttp.engine;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.request.BaseApiRequest;

public class VcudpRequest extends BaseApiRequest {

    @Override
    protected String getApi() {
        return "/v2/vcudp/kl";
    }

    @Override
    protected String getSecondDomainName() {
        // Host status 2 selects the test entry name; every other value selects the regular one.
        return RequestManager.getTarget().getHostStatus() == 2 ? "p.test-entry" : "p.entry";
    }

    @Override
    protected String getDomainName() {
        return "service.example";
    }

    @Override
    public boolean isHttps() {
        return true;
    }

    @Override
    public int reqType() {
        return 3;
    }

    @Override
    public boolean isCheckHttpsCertificate() {
        return RequestManager.getTarget().getHostStatus() == 0;
    }

    @Override
    public int timeout() {
        return 30000;
    }

    @Override
    public int getCacheStrategy() {
        return 0;
    }

    @Override
    public boolean isCheckRepeatRequest() {
        return false;
    }
}
