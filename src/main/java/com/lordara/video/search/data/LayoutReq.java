/*
 * GET request for one page of a layout: the caller's nid and page number go into a private Params
 * object, and the api path and second domain name are fixed strings.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class LayoutReq extends WaGetRequest {

    public LayoutReq(int nid, int page) {
        super();
        Params params = new Params(nid, page);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/layout"; // layout 版本3
    }

    @Override
    protected String getSecondDomainName() {
        return "vlayout";
    }

    private static class Params {
        private int nid;
        private int page;

        /**
         * No range check is made on nid or page, so any int, zero or negative included, is stored
         * as given.
         */
        public Params(int nid, int page) {
            this.nid = nid;
            this.page = page;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "nid=" + nid +
                    ", page=" + page +
                    '}';
        }
    }
}
