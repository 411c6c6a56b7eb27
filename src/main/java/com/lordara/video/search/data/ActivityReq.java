/*
 * Builds a GET request for v3/videodsk/activity, with att as its second domain name, that sends
 * one version number.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;
import com.lordara.video.search.utils.SpHelper;

public class ActivityReq extends WaGetRequest {

    public ActivityReq(boolean hold) {
        // When hold is true, the version saved under the key "activity_version" in SpHelper is
        // sent. When hold is false, 0 is sent whatever is stored.
        int version = hold ? SpHelper.getInstance().getInt("activity_version") : 0;
        Params params = new Params(version);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/activity";
    }

    @Override
    protected String getSecondDomainName() {
        return "att";
    }

    @Override
    protected String getDomainName() {
        // Returns the base class's domain name unchanged.
        return super.getDomainName();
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
}
