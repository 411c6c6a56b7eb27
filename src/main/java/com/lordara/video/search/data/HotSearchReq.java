/*
 * Builds the hot-search GET request; unlike HotListReq it takes no argument and reads the version
 * from SpHelper under the key HotSearchVersion, then wraps it in a private Params.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;
import com.lordara.video.search.utils.SpHelper;

public class HotSearchReq extends WaGetRequest {

    public HotSearchReq() {
        super();
        // The stored value is read once, here, so a version saved after this request object exists
        // does not reach it.
        int version = SpHelper.getInstance().getInt("HotSearchVersion");
        Params params = new Params(version);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/hotsearch";
    }

    @Override
    protected String getSecondDomainName() {
        return "vhot";
    }

    private static class Params {
        int version;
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
