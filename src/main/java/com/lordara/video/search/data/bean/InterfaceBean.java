/*
 * Collects ten string values named as tokens, open ids, an order id and device identifiers (uuid,
 * MAC addresses, model, vendor and chip ids) into one plain object with public fields and no
 * Parcel support. toString prints every field, in declaration order, on one line.
 */
package com.lordara.video.search.data.bean;

public class InterfaceBean {

    public String open_accesstoken;
    public String open_openid;
    public String order_id;
    public String wx_openid;
    public String uuid;
    public String mac;
    public String wifiMac;
    public String model;
    public String vendorId;
    public String chipId;

    @Override
    public String toString() {
        return "InterfaceBean{" +
                "open_accesstoken='" + open_accesstoken + '\'' +
                ", open_openid='" + open_openid + '\'' +
                ", order_id='" + order_id + '\'' +
                ", wx_openid='" + wx_openid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", mac='" + mac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", model='" + model + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", chipId='" + chipId + '\'' +
                '}';
    }
}
