/*
 * Builds a GET request for the zhuiju endpoint. Its version parameter is the integer stored under
 * the key "zhuiju_version" in SpHelper, read when the request is constructed.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;
import com.lordara.video.search.utils.SpHelper;

public class ZhuiJuReq extends WaGetRequest {

    public ZhuiJuReq() {
        // The value is read once, in the constructor, so a request built before the stored version
        // changes keeps the older number.
        int currentVersionId = SpHelper.getInstance().getInt("zhuiju_version");
        setParamObject(new Params(currentVersionId));
    }

    private static class Params {
        private int version;

        public Params(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "version=" + version +
                    '}';
        }
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/zhuiju";
    }

    @Override
    protected String getSecondDomainName() {
        return "vsubject";
    }
}
