/*
 * Pairs an integer code with a VipInfo; the constructor assigns both public fields.
 */
package com.zalnotix.qiyi.result;

import com.velreren.tv.client.feature.account.VipInfo;

public class VipInfoHolder {

    public int code;
    public VipInfo vipInfo;

    public VipInfoHolder(int code, VipInfo vipInfo) {
        this.code = code;
        this.vipInfo = vipInfo;
    }
}
