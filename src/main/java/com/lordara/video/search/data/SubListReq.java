/*
 * GET request for the sublist endpoint, keyed by a single type value sent through Params. The
 * request also keeps the type in its own final field, which only its toString reads.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class SubListReq extends WaGetRequest {
    private final int type;

    /**
     * @param type 子分类
     */
    public SubListReq(int type) {
        // Params gets the constructor argument rather than the field, so this call may come before
        // the final field is assigned.
        setParamObject(new Params(type));
        this.type = type;
    }

    @Override
    protected String getSecondDomainName() {
        return "vsub";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/sublist";
    }

    @Override
    public String toString() {
        return "SubListReq{" +
                "type=" + type +
                '}';
    }

    private static class Params {

        int type;

        public Params(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "type=" + type +
                    '}';
        }
    }
}
