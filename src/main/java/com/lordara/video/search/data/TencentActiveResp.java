/*
 * Holds a reply as an int code and a msg string, both printed by toString.
 */
package com.lordara.video.search.data;

public class TencentActiveResp {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "TencentActiveResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
