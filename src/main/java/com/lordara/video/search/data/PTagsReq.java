/*
 * GET request that sends an int id and an action string, both stored unchanged in a private Params
 * that is set as the parameter object.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class PTagsReq extends WaGetRequest {
    public PTagsReq(int id, String action) {
        super();
        Params params = new Params(id, action);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/ptags";
    }

    @Override
    protected String getSecondDomainName() {
        return "vtags";
    }

    private static class Params {
        private int id;
        private String action;
        /**
         * action is not checked, so a null action is kept as null and toString prints it as 'null'
         * in quotes.
         */
        public Params(int id, String action) {
            this.id = id;
            this.action = action;
        }
        @Override
        public String toString() {
            return "Params{" +
                    "id=" + id +
                    ", action='" + action + '\'' +
                    '}';
        }
    }

}
