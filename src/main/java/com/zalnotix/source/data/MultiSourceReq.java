/*
 * Builds the request that fetches the source configuration. The constructor sets the body, the
 * retry count and the timeout. The overridden getters take the API path and the domains from
 * Config when the base request asks for them. Params carries only the value returned by
 * Config.getAppId(), stored as the package name.
 */
package com.zalnotix.source.data;

import com.lordara.base.nhttp.request.BaseApiRequest;
import com.zalnotix.source.config.Config;

import java.io.Serializable;

/**
 * 源请求类
 */
public class MultiSourceReq extends BaseApiRequest {

    public MultiSourceReq() {
        setParamObject(new Params(Config.getAppId()));
        // The request is retried up to three times, and the timeout value is 20 * 1000 = 20000.
        setMaxRetry(3);
        setTimeout(20 * 1000);
    }

    private static class Params implements Serializable {
        private String pkgName;

        public Params(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "pkgName='" + pkgName + '\'' +
                    '}';
        }
    }

    @Override
    protected String getApi() {
        return Config.getChannel();
    }

    @Override
    protected String getSecondDomainName() {
        return Config.getToken();
    }

    @Override
    protected String getDomainName() {
        // In debug mode the domain is Config.getPath(). Otherwise Config.getHost() is used, unless
        // it is null or empty, in which case the base class default applies.
        return Config.isDebugMode() ? Config.getPath() : (Config.getHost() == null || Config.getHost().isEmpty() ? super.getDomainName() : Config.getHost());
    }

}
