/*
 * Describes one HTTPS API request whose API name, second domain and domain are read on every call
 * from DataEngine2.serverKey, DataEngine2.serverHost and the current RequestManager target. Later
 * changes to those values therefore take effect. It reports cache strategy 0, request type 3, a
 * 30000 ms timeout and no repeat-request check.
 */
package com.lordara.base.nhttp.codec;

import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.request.BaseApiRequest;

public class HttpsRequest extends BaseApiRequest {

    @Override
    public int getCacheStrategy() {
        return 0;
    }

    @Override
    protected String getApi() {
        return DataEngine2.serverKey;
    }

    @Override
    protected String getSecondDomainName() {
        return DataEngine2.serverHost;
    }

    @Override
    protected String getDomainName() {
        return RequestManager.getTarget().getHost();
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
        // Certificate checking follows the target's current host status, and only status 0 turns
        // it on.
        return RequestManager.getTarget().getHostStatus() == 0;
    }

    @Override
    public int timeout() {
        return 30 * 1000;
    }

    @Override
    public boolean isCheckRepeatRequest() {
        return false;
    }
}
