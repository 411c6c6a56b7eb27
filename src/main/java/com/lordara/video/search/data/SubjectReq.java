/*
 * GET request for one subject by id, sent through Params to the "vsubject" second domain name and
 * the subject API path. The id is passed without any check, so 0 or a negative value goes out as
 * given.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class SubjectReq extends WaGetRequest {
    public SubjectReq(int id) {
        setParamObject(new Params(id));
    }

    @Override
    protected String getSecondDomainName() {
        return "vsubject";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/subject";
    }

    private static class Params {
        public int id;

        public Params(int id) {//专题id
            this.id = id;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "id=" + id +
                    '}';
        }
    }
}
