/*
 * Carries four strings for TencentActiveReq, which passes an instance to CryptoUtil.encrypt; each
 * value has a getter and a setter named after its field.
 */
package com.lordara.video.search.data;

public class TencentJson {
    /**
     * The fields have no defaults; the constructor sets all four, possibly to null.
     */
    private String open_accesstoken;
    private String open_openid;
    private String order_id;
    private String wx_openid;

    /**
     * The first parameter, open_accessadresstoken, is stored in the open_accesstoken field, and
     * the getters and setters use the field's name.
     */
    public TencentJson(String open_accessadresstoken, String open_openid, String order_id, String wx_openid) {
        this.open_accesstoken = open_accessadresstoken;
        this.open_openid = open_openid;
        this.order_id = order_id;
        this.wx_openid = wx_openid;
    }

    public String getOpen_accesstoken() {
        return open_accesstoken;
    }

    public void setOpen_accesstoken(String open_accesstoken) {
        this.open_accesstoken = open_accesstoken;
    }

    public String getOpen_openid() {
        return open_openid;
    }

    public void setOpen_openid(String open_openid) {
        this.open_openid = open_openid;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }
}
