/*
 * Carries the integer code and message text of an activatecard reply; toString prints both.
 */
package com.lordara.video.search.data;

public class ActivateCardResp {


    public int code;
    public String msg;

    @Override
    public String toString() {
        return "ActivateCardResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
