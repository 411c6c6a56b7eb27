/*
 * GET request for a layout head, carrying three ints, nid, version and preVer, that the caller
 * passes straight into a private Params object set as the parameter object.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class LayoutHeadReq extends WaGetRequest {

    public LayoutHeadReq(int nid, int version, int preVer) {
        super();
        Params params = new Params(nid, version, preVer);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/layoutHead";
    }

    @Override
    protected String getSecondDomainName() {
        return "vlayout";
    }

    private static class Params {
        private int nid;
        private int version;
        private int preVer;

        /**
         * Arguments are stored in the order they arrive, and since all three are int, swapping
         * version and preVer at a call site compiles without complaint.
         */
        public Params(int nid, int version, int preVer) {
            this.nid = nid;
            this.version = version;
            this.preVer = preVer;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "nid=" + nid +
                    ", version=" + version +
                    ", preVer=" + preVer +
                    '}';
        }
    }

}
