/*
 * GET request whose parameter object is a new VipParams created in the constructor; the api path
 * and second domain name are fixed strings.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.VipParams;
import com.lordara.video.search.data.comm.WaGetRequest;

public class PopDialogReq extends WaGetRequest {
    public PopDialogReq(){
        super();
        setParamObject(new VipParams());
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/popdialog";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

}
