// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.feature.account;

/**
 * VIP state of the account signed in to the iQiyi TV app.
 */
public class VipInfo {
    private final String vipDate;
    private final boolean vip;

    public VipInfo(String vipDate, boolean vip) {
        this.vipDate = vipDate;
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }

    public String getVipDate() {
        return vipDate;
    }

    @Override
    public String toString() {
        return "VipInfo{vipDate=" + vipDate + ", vip=" + vip + '}';
    }
}
