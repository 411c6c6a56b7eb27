/*
 * Reply holder with a numeric code and a message string, both public, printed by toString.
 */
package com.lordara.video.search.data;

public class PhoneCodeResp {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "PhoneCodeResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
