/*
 * GET request for the layout list; besides the caller's version and id it adds the cluster id
 * taken from Session when the object is built, all three wrapped in a private Params.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.comm.WaGetRequest;

public class LayoutListReq extends WaGetRequest {

    public LayoutListReq(int version, int id) {
        super();
        // Read at construction, so a cluster change after this point is not reflected in a request
        // already built.
        int clusterId = Session.getClusterId();
        Params params = new Params(version, id, clusterId);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/layoutlist3"; // layout 版本3
    }

    @Override
    protected String getSecondDomainName() {
        return "layout";
    }

    private static class Params {
        private int version;
        private int id;
        private int clusterId;

        public Params(int version, int id, int clusterId) {
            this.version = version;
            this.id = id;
            this.clusterId = clusterId;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "version=" + version +
                    ", id=" + id +
                    ", clusterId=" + clusterId +
                    '}';
        }
    }


}
