/*
 * Sends the user's membership state for one of three levels to the salesinfo endpoint. The
 * constructor picks, by level, where the vip flag and expiry seconds come from. It then packs
 * level, flag and seconds into VipParams.Info.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.bean.VipParams;
import com.lordara.video.search.data.comm.WaGetRequest;
import com.lordara.video.search.utils.NanGuaUtil;
import com.lordara.video.search.utils.QiYiUtil;

public class SalesInfoReq extends WaGetRequest {

    public SalesInfoReq(int vipLevel) {
        boolean vip = false;
        int date = 0;
        // Level 1 uses Session.isReady() and keeps date at 0, level 2 reads QiYiUtil and level 3
        // reads NanGuaUtil. Any other level sends vip false and date 0.
        if(vipLevel == 1) {
            vip = Session.isReady();
        }else if(vipLevel == 2) {
            vip = QiYiUtil.isVip();
            date = QiYiUtil.getVipDateSeconds();
        }else if (vipLevel == 3) {
            vip = NanGuaUtil.isVip();
            date = NanGuaUtil.getVipEndSeconds();
        }
        setParamObject(new VipParams.Info(vipLevel, vip, date));
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/salesinfo";
    }
}
