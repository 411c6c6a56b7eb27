/*
 * Login reply holding a qr string, several background strings, a description, an interval and the
 * isClearUser flag, exposed through read-only getters and marked Serializable.
 */
package com.lordara.video.search.data;

import java.io.Serializable;

public class LoginResp implements Serializable{
    public String qr;
    public String background;
    public String giftBg;
    public String newAfterBg;
    public String oldAfterBg;
    public String desc;
    public int interval;
    public boolean isClearUser; // true-清除user id false-保留user id

    public String getQr() {
        return qr;
    }

    public String getBackground() {
        return background;
    }

    public String getGiftBg() {
        return giftBg;
    }

    public String getNewAfterBg() {
        return newAfterBg;
    }

    public String getOldAfterBg() {
        return oldAfterBg;
    }

    public String getDesc() {
        return desc;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isClearUser() {
        return isClearUser;
    }

    /**
     * Prints every field, qr included, so logging this object writes all of them to the log.
     */
    @Override
    public String toString() {
        return "LoginResp{" +
                "qr='" + qr + '\'' +
                ", background='" + background + '\'' +
                ", giftBg='" + giftBg + '\'' +
                ", newAfterBg='" + newAfterBg + '\'' +
                ", oldAfterBg='" + oldAfterBg + '\'' +
                ", desc='" + desc + '\'' +
                ", interval=" + interval +
                ", isClearUser=" + isClearUser +
                '}';
    }
}
