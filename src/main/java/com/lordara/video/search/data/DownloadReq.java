/*
 * Builds a GET request for v3/videodsk/download, with vdl as its second domain name, that
 * identifies an app by its package name.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.comm.WaGetRequest;

public class DownloadReq extends WaGetRequest {
    public DownloadReq(String packageName) {
        // The package name is passed through as given, so a null name is stored as null in Params.
        Params params = new Params(packageName);
        setParamObject(params);
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/download";
    }

    @Override
    protected String getSecondDomainName() {
        return "vdl";
    }

    private static class Params {
        private String packageName;

        public Params(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "packageName='" + packageName + '\'' +
                    '}';
        }
    }
}
