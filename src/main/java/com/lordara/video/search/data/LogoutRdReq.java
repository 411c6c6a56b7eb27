/*
 * GET request whose single version parameter comes from SpHelper under the key LogoutRdVersion,
 * read when the object is constructed and wrapped in a private Params.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;
import com.lordara.video.search.utils.SpHelper;

public class LogoutRdReq extends WaGetRequest {

    public LogoutRdReq() {
        super();
        // Taken once here, so the request keeps the value stored at build time even if the stored
        // value changes later.
        int version = SpHelper.getInstance().getInt("LogoutRdVersion");
        Params params = new Params(version);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/logoutrd";
    }

    @Override
    protected String getSecondDomainName() {
        return "vs";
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
