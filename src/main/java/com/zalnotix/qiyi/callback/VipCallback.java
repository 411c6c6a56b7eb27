/*
 * Receives either a VipInfoHolder result or an error string.
 */
package com.zalnotix.qiyi.callback;

import com.zalnotix.qiyi.result.VipInfoHolder;

public interface VipCallback {

    void onVipInfo(VipInfoHolder vipInfoHolder);

    void onError(String error);
}
