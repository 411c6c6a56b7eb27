/*
 * Fixes defaults for ApiRequest subclasses: port 0, no https, not fixed, method 1, an empty post
 * body and no certificate check, leaving getApi and getSecondDomainName abstract.
 */
package com.lordara.base.nhttp.request;

public abstract class BaseApiRequest extends ApiRequest {
    @Override
    protected int getPort() {
        return 0;
    }

    @Override
    public boolean isHttps() {
        return false;
    }

    @Override
    protected boolean isFixed() {
        return false;
    }

    @Override
    public int method() {
        return 1;
    }

    @Override
    public byte[] postContent() {
        return "".getBytes();
    }

    @Override
    public boolean isCheckHttpsCertificate() {
        return false;
    }
}
