/*
 * Serializable holder for login-screen data: a QR string, backgrounds chosen by first or repeat
 * entry and by new or old user, an old-user text and a polling interval.
 */
package com.lordara.video.search.data;

import java.io.Serializable;

public class PLoginResp implements Serializable {
    public String qr; //二维码
    public String background; //背景图首次进入
    public String newAfterBg; //背景图再次进入新用户
    public String oldAfterBg; //背景图再次进入老用户
    public String desc; //老用户文字
    public int interval; //轮询间隔

    @Override
    public String toString() {
        // A null string field prints as 'null' inside its quotes.
        return "PLoginResp{" +
                "qr='" + qr + '\'' +
                ", background='" + background + '\'' +
                ", newAfterBg='" + newAfterBg + '\'' +
                ", oldAfterBg='" + oldAfterBg + '\'' +
                ", desc='" + desc + '\'' +
                ", interval=" + interval +
                '}';
    }
}
