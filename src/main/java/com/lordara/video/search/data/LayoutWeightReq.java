/*
 * GET request for layout weights at v2/videoshelf/layoutweight on the "layout" second-level
 * domain, sending a version and an id as its parameter object.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

/**
 * 布局信息获取权重接口
 */
public class LayoutWeightReq extends WaGetRequest {
    public LayoutWeightReq(int version) {
        // The one-argument form passes id 0, so new LayoutWeightReq(5) sends version 5 with id 0.
        this(version, 0);
    }

    public LayoutWeightReq(int version, int id) {
        Params p = new Params(version, id);
        setParamObject(p);
    }

    @Override
    protected String getApi() {
        return "v2/videoshelf/layoutweight";
    }

    @Override
    protected String getSecondDomainName() {
        return "layout";
    }


    private static class Params {
        private int version;
        private int id;

        public Params(int version, int id) {
            this.version = version;
            this.id = id;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "version=" + version +
                    ", id=" + id +
                    '}';
        }
    }


}
